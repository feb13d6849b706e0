package com.belvenex.common.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// KEEP INCLUDES - put your custom includes here

// KEEP INCLUDES END
/**
 * Entity class object.
 */
public class DriverToPlate implements Serializable {

    /**
     * A row links one driver to one plate; both ids together describe the pair.
     */
    private Long driver_id;
    private Long plate_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriverToPlateDao myDao;

    private Plate plate;
    private Long plate__resolvedKey;


    // KEEP FIELDS - put your custom fields here

    // KEEP FIELDS END

    public DriverToPlate() {
    }

    public DriverToPlate(Long driver_id, Long plate_id) {
        this.driver_id = driver_id;
        this.plate_id = plate_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDriverToPlateDao() : null;
    }

    public Long getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(Long driver_id) {
        this.driver_id = driver_id;
    }

    public Long getPlate_id() {
        return plate_id;
    }

    public void setPlate_id(Long plate_id) {
        this.plate_id = plate_id;
    }

    /** To-one relationship, resolved on first access. */
    public Plate getPlate() {
        Long __key = this.plate_id;
        // The plate is loaded again whenever plate_id differs from the key it was last loaded for.
        if (plate__resolvedKey == null || !plate__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlateDao targetDao = daoSession.getPlateDao();
            // If no plate has this key, load gives null and that null is cached for the key.
            Plate plateNew = targetDao.load(__key);
            synchronized (this) {
                plate = plateNew;
            	plate__resolvedKey = __key;
            }
        }
        return plate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setPlate(Plate plate) {
        synchronized (this) {
            this.plate = plate;
            // Setting a plate also sets plate_id, so both stay in step; a null plate clears the
            // id.
            plate_id = plate == null ? null : plate.getId();
            plate__resolvedKey = plate_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    // KEEP METHODS END

    public static List<Plate> getPlateByDriverId(DaoSession daoSession, Long driver_id) {
        // Gives one entry per link row, in query order; a link to a missing plate adds null to the
        // list.
        List<DriverToPlate> driverToPlates = daoSession.getDriverToPlateDao()
                ._queryDriver_DriverToPlateList(driver_id);
        ArrayList<Plate> plates = new ArrayList<Plate>(driverToPlates.size());
        for (DriverToPlate driverToPlate : driverToPlates) {
            plates.add(driverToPlate.getPlate());
        }
        return plates;
    }

}
