/*
 * Builds one DAO per entity for a single session on the database that DaoMaster holds. Each DAO
 * gets its own clone of the master's config, so the identity scope, the cache of loaded entities,
 * belongs to this session alone. Every DAO is then registered under its entity class, so the
 * session's generic calls can find the DAO for an entity. clear empties all ten caches without
 * touching stored rows, and the getters return the same DAO instances for as long as the session
 * lives.
 */
package com.belvenex.common.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Kept after construction because clear() reaches each identity scope through these configs.
     */
    private final DaoConfig messengerDaoConfig;
    private final DaoConfig driverDaoConfig;
    private final DaoConfig vehicleModelDaoConfig;
    private final DaoConfig plateDaoConfig;
    private final DaoConfig driverToPlateDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig clientDaoConfig;
    private final DaoConfig supplierDaoConfig;
    private final DaoConfig notificationsDaoConfig;
    private final DaoConfig orderStateDaoConfig;

    /**
     * Created once in the constructor; entities loaded through them are bound back to this session
     * so that they can resolve their relations.
     */
    private final MessengerDao messengerDao;
    private final DriverDao driverDao;
    private final VehicleModelDao vehicleModelDao;
    private final PlateDao plateDao;
    private final DriverToPlateDao driverToPlateDao;
    private final ProductDao productDao;
    private final ClientDao clientDao;
    private final SupplierDao supplierDao;
    private final NotificationsDao notificationsDao;
    private final OrderStateDao orderStateDao;

    /**
     * daoConfigMap must hold an entry for each of the ten DAO classes, as DaoMaster's constructor
     * registers them; a missing entry makes get return null, and clone then throws
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first means initIdentityScope sets up a scope for this session only, leaving the
        // master's config and any other session unchanged.
        messengerDaoConfig = daoConfigMap.get(MessengerDao.class).clone();
        messengerDaoConfig.initIdentityScope(type);

        driverDaoConfig = daoConfigMap.get(DriverDao.class).clone();
        driverDaoConfig.initIdentityScope(type);

        vehicleModelDaoConfig = daoConfigMap.get(VehicleModelDao.class).clone();
        vehicleModelDaoConfig.initIdentityScope(type);

        plateDaoConfig = daoConfigMap.get(PlateDao.class).clone();
        plateDaoConfig.initIdentityScope(type);

        driverToPlateDaoConfig = daoConfigMap.get(DriverToPlateDao.class).clone();
        driverToPlateDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        clientDaoConfig = daoConfigMap.get(ClientDao.class).clone();
        clientDaoConfig.initIdentityScope(type);

        supplierDaoConfig = daoConfigMap.get(SupplierDao.class).clone();
        supplierDaoConfig.initIdentityScope(type);

        notificationsDaoConfig = daoConfigMap.get(NotificationsDao.class).clone();
        notificationsDaoConfig.initIdentityScope(type);

        orderStateDaoConfig = daoConfigMap.get(OrderStateDao.class).clone();
        orderStateDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, since each DAO takes its
        // scope from the config it is given; passing this lets loaded entities receive this
        // session through __setDaoSession.
        messengerDao = new MessengerDao(messengerDaoConfig, this);
        driverDao = new DriverDao(driverDaoConfig, this);
        vehicleModelDao = new VehicleModelDao(vehicleModelDaoConfig, this);
        plateDao = new PlateDao(plateDaoConfig, this);
        driverToPlateDao = new DriverToPlateDao(driverToPlateDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        clientDao = new ClientDao(clientDaoConfig, this);
        supplierDao = new SupplierDao(supplierDaoConfig, this);
        notificationsDao = new NotificationsDao(notificationsDaoConfig, this);
        orderStateDao = new OrderStateDao(orderStateDaoConfig, this);

        // Maps each entity class to its DAO so that AbstractDaoSession's generic methods, which
        // take an entity object, can pick the DAO by the object's class.
        registerDao(Messenger.class, messengerDao);
        registerDao(Driver.class, driverDao);
        registerDao(VehicleModel.class, vehicleModelDao);
        registerDao(Plate.class, plateDao);
        registerDao(DriverToPlate.class, driverToPlateDao);
        registerDao(Product.class, productDao);
        registerDao(Client.class, clientDao);
        registerDao(Supplier.class, supplierDao);
        registerDao(Notifications.class, notificationsDao);
        registerDao(OrderState.class, orderStateDao);
    }
    
    /**
     * Drops every cached entity so that later loads read fresh rows and create new objects; the
     * database itself is not changed. Daos.delete calls this before closing the database.
     */
    public void clear() {
        messengerDaoConfig.getIdentityScope().clear();
        driverDaoConfig.getIdentityScope().clear();
        vehicleModelDaoConfig.getIdentityScope().clear();
        plateDaoConfig.getIdentityScope().clear();
        driverToPlateDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
        clientDaoConfig.getIdentityScope().clear();
        supplierDaoConfig.getIdentityScope().clear();
        notificationsDaoConfig.getIdentityScope().clear();
        orderStateDaoConfig.getIdentityScope().clear();
    }

    /**
     * Every getter returns the single instance made in the constructor, never a new DAO.
     */
    public MessengerDao getMessengerDao() {
        return messengerDao;
    }

    public DriverDao getDriverDao() {
        return driverDao;
    }

    public VehicleModelDao getVehicleModelDao() {
        return vehicleModelDao;
    }

    public PlateDao getPlateDao() {
        return plateDao;
    }

    public DriverToPlateDao getDriverToPlateDao() {
        return driverToPlateDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ClientDao getClientDao() {
        return clientDao;
    }

    public SupplierDao getSupplierDao() {
        return supplierDao;
    }

    public NotificationsDao getNotificationsDao() {
        return notificationsDao;
    }

    public OrderStateDao getOrderStateDao() {
        return orderStateDao;
    }

}
