package com.belvenex.common.dao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

import reactive.Role;

// KEEP INCLUDES - put your custom includes here
/**
 * Entity class object.
 */
// KEEP INCLUDES END
public class Driver implements Serializable {
    /**
     * The id is the key; a null id is still unsaved and equal only to itself.
     */
    private Long id;
    private String mobile;
    private String name;
    private String team_name;
    private Long supplier_id;
    private String role;
    private String discharged_time;
    private String invitation_token;
    private String invitation_expiry;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriverDao myDao;

    /**
     * Loaded on first access and then cached until resetDriverToPlateList is called.
     */
    private List<DriverToPlate> driverToPlateList;

    // KEEP FIELDS - put your custom fields here

    public transient String selectedPlate;
    /**
     * These fields are not persisted by the DAO; transient ones are also left out of
     * serialization.
     */
    public transient boolean updated = false;
    public List<Plate> plates;

    // KEEP FIELDS END

    public Driver() {
    }

    public Driver(Long id) {
        this.id = id;
    }

    public Driver(Long id, String mobile, String name, String team_name, Long supplier_id, String role, String
            discharged_time, String invitation_token, String invitation_expiry) {
        this.id = id;
        this.mobile = mobile;
        this.name = name;
        this.team_name = team_name;
        this.supplier_id = supplier_id;
        this.role = role;
        this.discharged_time = discharged_time;
        this.invitation_token = invitation_token;
        this.invitation_expiry = invitation_expiry;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Detaching with null also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getDriverDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public Long getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(Long supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDischarged_time() {
        return discharged_time;
    }

    public void setDischarged_time(String discharged_time) {
        this.discharged_time = discharged_time;
    }

    public String getInvitation_token() {
        return invitation_token;
    }

    public void setInvitation_token(String invitation_token) {
        this.invitation_token = invitation_token;
    }

    public String getInvitation_expiry() {
        return invitation_expiry;
    }

    public void setInvitation_expiry(String invitation_expiry) {
        this.invitation_expiry = invitation_expiry;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DriverToPlate> getDriverToPlateList() {
        // The query runs outside the lock; if two threads race, the first stored list wins and the
        // other result is dropped.
        if (driverToPlateList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriverToPlateDao targetDao = daoSession.getDriverToPlateDao();
            // Matches DriverToPlate rows by this id; with a null id the query gets a null key.
            List<DriverToPlate> driverToPlateListNew = targetDao._queryDriver_DriverToPlateList(id);
            synchronized (this) {
                if(driverToPlateList == null) {
                    driverToPlateList = driverToPlateListNew;
                }
            }
        }
        return driverToPlateList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDriverToPlateList() {
        driverToPlateList = null;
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

    @Override
    public String toString() {
        return String.format("[Driver]{id:%s, name:%s}", id, name);
    }

    // KEEP METHODS END

    @Override
    public boolean equals(Object o) {
        if (o instanceof Driver) {
            final Driver driver = (Driver) o;
            // Drivers with the same non-null id are equal, and hashCode follows the id.
            return id != null && id.equals(driver.getId()) || super.equals(o);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }

    public Role role() {
        // Throws if the stored role is null or not a Role name.
        return Role.valueOf(getRole());
    }

    public List<Plate> getPlateList() {
        // Runs a new query on every call rather than using the cached list; throws when the entity
        // is detached.
        return DriverToPlate.getPlateByDriverId(daoSession, getId());
    }
}
