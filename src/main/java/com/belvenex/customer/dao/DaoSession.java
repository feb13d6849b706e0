/*
 * Holds the CustomerDao of one session. It clones the master's CustomerDao config so that the
 * identity scope built from `type` belongs to this session alone. clear() empties that scope, so
 * later loads read from the database again.
 */
package com.belvenex.customer.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig customerDaoConfig;

    private final CustomerDao customerDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps each session's identity scope apart from the configs that other sessions
        // of the same DaoMaster start from.
        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        customerDao = new CustomerDao(customerDaoConfig, this);

        registerDao(Customer.class, customerDao);
    }
    
    public void clear() {
        customerDaoConfig.getIdentityScope().clear();
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

}
