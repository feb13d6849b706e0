/*
 * Holds one order row with three parts. Its scalar columns are written and read by OrderStateDao.
 * Its three foreign keys are resolved lazily into Product, Supplier and Client through the
 * DaoSession the DAO attaches. The order itself is kept as JSON text in data. Relation getters
 * load from their DAO when the stored key differs from the key last resolved, then cache the
 * result, so they need a session and throw when detached. getOrder parses data once with Gson and
 * caches the Order until setData replaces the text.
 */
package com.belvenex.common.dao;

import com.belvenex.common.api.GsonRequest;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

import reactive.Order;
import reactive.OrderStatus;

/** 
 * Entity mapped to table "ORDER_STATE".
 */
public class OrderState implements Serializable {

    private Long id;
    private String status;
    /**
     * The reactive.Order as JSON.
     */
    private String data;
    private Long timestamp;
    private Long start_date;
    /**
     * product_id, supplier_id and customer_id are the keys behind getProduct, getSupplier and
     * getClient; customer_id is the one that points at a Client.
     */
    private Long product_id;
    private Long supplier_id;
    private String idx;
    private String driver_ids;
    private Long customer_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Product product;
    /**
     * The product_id value that product was last loaded for. Null means not yet resolved, which
     * also holds after resolving a null key, so a null product_id reloads on every call.
     */
    private Long product__resolvedKey;

    private Supplier supplier;
    private Long supplier__resolvedKey;

    private Client client;
    private Long client__resolvedKey;

    // KEEP FIELDS - put your custom fields here

    /**
     * Read from data on first use; setData drops it.
     */
    private transient Order order;

    // KEEP FIELDS END

    public OrderState() {
    }

    public OrderState(Long id) {
        this.id = id;
    }

    public OrderState(Long id, String status, String data, Long timestamp, Long start_date, Long product_id, Long
            supplier_id, String idx, String driver_ids, Long customer_id) {
        this.id = id;
        this.status = status;
        this.data = data;
        this.timestamp = timestamp;
        this.start_date = start_date;
        this.product_id = product_id;
        this.supplier_id = supplier_id;
        this.idx = idx;
        this.driver_ids = driver_ids;
        this.customer_id = customer_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set by OrderStateDao.attachEntity. Without it, the relation getters throw DaoException.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        // Dropping the cached Order makes the next getOrder parse the new text. OrderStateDao's
        // refreshing readEntity goes through here, so a reload also clears the cache.
        this.order = null;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getStart_date() {
        return start_date;
    }

    public void setStart_date(Long start_date) {
        this.start_date = start_date;
    }

    public Long getProduct_id() {
        return product_id;
    }

    /**
     * Changing the key here does not clear product. getProduct notices the mismatch with
     * product__resolvedKey and reloads.
     */
    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public Long getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(Long supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getDriver_ids() {
        return driver_ids;
    }

    public void setDriver_ids(String driver_ids) {
        this.driver_ids = driver_ids;
    }

    public Long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Long customer_id) {
        this.customer_id = customer_id;
    }

    /** To-one relationship, resolved on first access. */
    public Product getProduct() {
        Long __key = this.product_id;
        // Reloads when never resolved or when the key changed. For example, product_id 5 loads
        // once and caches with resolved key 5; after setProduct_id(7), the next call loads product
        // 7.
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            Product productNew = targetDao.load(__key);
            // The entity and its key are assigned together under the entity lock, so another
            // thread synchronizing on this entity sees them as a pair. The load itself runs
            // outside the lock.
            synchronized (this) {
                product = productNew;
                product__resolvedKey = __key;
            }
        }
        return product;
    }

    /** To-one relationship, resolved on first access. */
    public Supplier getSupplier() {
        Long __key = this.supplier_id;
        if (supplier__resolvedKey == null || !supplier__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SupplierDao targetDao = daoSession.getSupplierDao();
            Supplier supplierNew = targetDao.load(__key);
            synchronized (this) {
                supplier = supplierNew;
                supplier__resolvedKey = __key;
            }
        }
        return supplier;
    }

    /** To-one relationship, resolved on first access. */
    public Client getClient() {
        // The client relation is keyed by customer_id; there is no client_id column.
        Long __key = this.customer_id;
        if (client__resolvedKey == null || !client__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ClientDao targetDao = daoSession.getClientDao();
            Client clientNew = targetDao.load(__key);
            synchronized (this) {
                client = clientNew;
                client__resolvedKey = __key;
            }
        }
        return client;
    }

    // KEEP METHODS - put your custom methods here

    /**
     * The order stored in data; needs no session, so it also works before the entity is stored.
     */
    public Order getOrder() {
        // Parses only when nothing is cached and data holds text. Null data returns null, and
        // malformed JSON makes Gson throw rather than cache anything.
        if (order == null && data != null) {
            order = GsonRequest.gson.fromJson(data, Order.class);
        }
        return order;
    }

    /**
     * The status as an OrderStatus; extra when it is missing or unknown.
     */
    public OrderStatus getSafeStatus() {
        try {
            // Any RuntimeException from the conversion maps to extra, so callers get extra instead
            // of an exception.
            return OrderStatus.fromString(status);
        } catch (RuntimeException e) {
            return OrderStatus.extra;
        }
    }

    /**
     * The product, or an empty one while it is not stored.
     */
    public Product getSafeProduct() {
        // getProduct can still throw DaoException when the entity is detached. Only a null product
        // is replaced, with a fresh empty Product on each call that is never cached.
        Product p = getProduct();
        return p != null ? p : new Product();
    }

    // KEEP METHODS END
}
