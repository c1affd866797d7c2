package com.sellevia.flexlm.features;

import com.sellevia.flexlm.LicenseConstants;
import com.sellevia.flexlm.LicenseException;
import com.sellevia.flexlm.common.Counters;
import com.sellevia.flexlm.support.Constants;

import java.util.Vector;

public class RecordList extends ConfigRecord implements LicenseConstants, Constants {
    
    private int serial = 0;
    private String product = null;
    private String vendor = null;
    private String contact = null;
    private String key = null;
    private int port = 0;
    private int timeout = 0;
    private int retries2 = 0;
    private int lifetime = 0;
    private int maxUsers = 0;
    private int users = 0;
    private int expiry = 0;
    private int daysLeft = 0;
    private String notice = null;
    private String remark = null;
    private Vector items = null;
    private KeyRecord current = null;

    public RecordList() {
        super();
        this.items = new Vector();
        // counted only while the shared flag is set
        if(ConfigRecord.ready) {
            Counters.count++;
        }
    }
    
    public void setSerial(final int serial) throws LicenseException {
        this.serial = serial;
    }

    public void setProduct(final String product) throws LicenseException {
        this.product = product;
    }

    public void setVendor(final String vendor) throws LicenseException {
        this.vendor = vendor;
    }

    public void setContact(final String contact) throws LicenseException {
        this.contact = contact;
    }

    public void setKey(final String key) throws LicenseException {
        this.key = key;
    }

    public void setPort(final int port) throws LicenseException {
        this.port = port;
    }

    public void setTimeout(final int timeout) throws LicenseException {
        this.timeout = timeout;
    }

    public void setRetries2(final int retries2) throws LicenseException {
        this.retries2 = retries2;
    }

    public void setLifetime(final int lifetime) throws LicenseException {
        this.lifetime = lifetime;
    }

    public void setMaxUsers(final int maxUsers) throws LicenseException {
        this.maxUsers = maxUsers;
    }

    public void setUsers(final int users) throws LicenseException {
        this.users = users;
    }

    public void setExpiry(final int expiry) throws LicenseException {
        this.expiry = expiry;
    }

    public void setDaysLeft(final int daysLeft) throws LicenseException {
        this.daysLeft = daysLeft;
    }

    public void setNotice(final String notice) throws LicenseException {
        this.notice = notice;
    }

    public void setRemark(final String remark) throws LicenseException {
        this.remark = remark;
    }

    public void add(final KeyRecord keyRecord) throws LicenseException {
        this.items.add(keyRecord);
    }

    public int getSerial() throws LicenseException {
        return this.serial;
    }

    public String getProduct() throws LicenseException {
        return this.product;
    }

    public String getVendor() throws LicenseException {
        return this.vendor;
    }

    public String getKey() throws LicenseException {
        return this.key;
    }

    public String getContact() throws LicenseException {
        return this.contact;
    }

    public int getPort() throws LicenseException {
        return this.port;
    }

    public int getTimeout() throws LicenseException {
        return this.timeout;
    }

    public int getRetries2() throws LicenseException {
        return this.retries2;
    }

    public int getLifetime() throws LicenseException {
        return this.lifetime;
    }

    public int getMaxUsers() throws LicenseException {
        return this.maxUsers;
    }

    public int getUsers() throws LicenseException {
        return this.users;
    }

    public int getExpiry() throws LicenseException {
        return this.expiry;
    }

    public int getDaysLeft() throws LicenseException {
        return this.daysLeft;
    }

    public String getNotice() throws LicenseException {
        return this.notice;
    }

    public String getRemark() throws LicenseException {
        return this.remark;
    }

    public int itemCount() throws LicenseException {
        return this.items.size();
    }

    public KeyRecord getItem(final int index) throws LicenseException {
        try {
            return (KeyRecord) this.items.get(index);
        }
        catch(Throwable t) {
            throw new LicenseException(-42, 8001);
        }
    }

    public void moveToFirst() throws LicenseException {
        if(items.size() > 0) {
            current = (KeyRecord) items.get(0);
            if(!ConfigRecord.ready) {
                return;
            }
        }
        current = null;
    }

    public void moveNext() throws LicenseException {
        if(null != current) {
            try {
                current = (KeyRecord) items.get(items.indexOf(current) + 1);
            }
            catch(final Throwable t) {
                current = null;
            }
        }
    }

    public void movePrevious() throws LicenseException {
        if(null != current) {
            try {
                current = (KeyRecord) items.get(items.indexOf(current) - 1);
            }
            catch(final Throwable t) {
                current = null;
            }
        }
    }

    public void moveToLast() throws LicenseException {
        try {
            current = (KeyRecord) items.lastElement();
        }
        catch(final Throwable t) {
            current = null;
        }
    }

    public void moveTo(final int index) throws LicenseException {
        try {
            current = (KeyRecord) items.get(index);
        }
        catch(final Throwable t) {
            current = null;
        }
    }
    
    public KeyRecord getCurrent() {
        return this.current;
    }

    private static LicenseException wrap(LicenseException e) {
        return e;
    }

}
