package com.belvenex.common.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/** 
 * Entity mapped to table "PLATE".
 */
public class Plate implements Serializable {

    private Long id;
    private String number;
    private String seater;
    private Long vehicle_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlateDao myDao;

    /**
     * Cached relation; vehicleModel__resolvedKey records the vehicle_id that it was loaded for.
     */
    private VehicleModel vehicleModel;
    private Long vehicleModel__resolvedKey;
    /**
     * Transient UI state; it is neither stored in the table nor serialized.
     */
    public transient boolean selected;

    public Plate() {
    }

    public Plate(Long id) {
        this.id = id;
    }

    public Plate(Long id, String number, String seater, Long vehicle_id) {
        this.id = id;
        this.number = number;
        this.seater = seater;
        this.vehicle_id = vehicle_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getPlateDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSeater() {
        return seater;
    }

    public void setSeater(String seater) {
        this.seater = seater;
    }

    public Long getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(Long vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    /** To-one relationship, reloaded whenever vehicle_id differs from the last resolved key. */
    public VehicleModel getVehicleModel() {
        Long __key = this.vehicle_id;
        // Reloads when nothing has been resolved yet or vehicle_id has changed since. A null
        // vehicle_id never matches, so each call looks the row up again.
        if (vehicleModel__resolvedKey == null || !vehicleModel__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VehicleModelDao targetDao = daoSession.getVehicleModelDao();
            VehicleModel vehicleModelNew = targetDao.load(__key);
            // Only the assignment is synchronized; two threads can both load the model, and the
            // last one to finish wins.
            synchronized (this) {
                vehicleModel = vehicleModelNew;
            	vehicleModel__resolvedKey = __key;
            }
        }
        return vehicleModel;
    }

    public void setVehicleModel(VehicleModel vehicleModel) {
        synchronized (this) {
            this.vehicleModel = vehicleModel;
            // Setting the model also rewrites the foreign key, so a null model clears vehicle_id.
            vehicle_id = vehicleModel == null ? null : vehicleModel.getVehicle_id();
            vehicleModel__resolvedKey = vehicle_id;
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

    @Override
    public boolean equals(Object o) {
        if(o instanceof Plate) {
			Plate oo = (Plate) o;
			// Plates are equal when they share a non-null id; without an id only identity counts.
			// hashCode follows the id to match.
			return (this.id != null && this.id.equals(oo.getId())) || super.equals(o);
        }
		return super.equals(o);
    }

    @Override
    public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
    }
    
    @Override
    public String toString() {
    	return String.format("Plate(%s,%s)", id, number);
    }
    
}
