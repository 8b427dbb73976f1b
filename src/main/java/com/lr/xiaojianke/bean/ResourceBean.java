/*
 * Holds one resource record that Gson fills from the JSON keys in the annotations and that Android
 * can pass between components as a Parcelable. writeToParcel flattens the thirteen fields in a
 * fixed order, and the protected Parcel constructor, called through CREATOR, reads them back in
 * that same order. The two sequences must stay in lock-step: a Parcel carries no field names, so
 * one shift makes every later read land on the wrong value. Resource status, receive way and add
 * time are int codes beside _name strings that nothing keeps in sync; connectStatus has no such
 * partner.
 */
package com.lr.xiaojianke.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResourceBean implements Parcelable {

    @SerializedName("resource_id")
    private int resourceId;
    @SerializedName("department_id")
    private int departmentId;
    @SerializedName("contact_company")
    private String contactCompany;
    @SerializedName("contact_name")
    private String contactName;
    @SerializedName("contact_mobile")
    private String contactMobile;
    /**
     * resourceStatus and connectStatus default to 0 when their keys are missing.
     */
    @SerializedName("resource_status")
    private int resourceStatus;
    @SerializedName("connect_status")
    private int connectStatus;
    @SerializedName("receive_way")
    private int receiveWay;
    @SerializedName("add_time")
    private int addTime;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("resource_status_name")
    private String resourceStatusName;
    @SerializedName("receive_way_name")
    private String receiveWayName;
    @SerializedName("add_time_name")
    private String addTimeName;

    /**
     * Reads in exactly the order writeToParcel writes: two ints, three strings, four ints, four
     * strings; a new field must go at the same position in both methods.
     */
    protected ResourceBean(Parcel in) {
        resourceId = in.readInt();
        departmentId = in.readInt();
        // readString gives back null for a field written as null, so null strings survive the
        // round trip.
        contactCompany = in.readString();
        contactName = in.readString();
        contactMobile = in.readString();
        resourceStatus = in.readInt();
        connectStatus = in.readInt();
        receiveWay = in.readInt();
        addTime = in.readInt();
        departmentName = in.readString();
        resourceStatusName = in.readString();
        receiveWayName = in.readString();
        addTimeName = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray when it needs a typed
     * array of them.
     */
    public static final Creator<ResourceBean> CREATOR = new Creator<ResourceBean>() {
        @Override
        public ResourceBean createFromParcel(Parcel in) {
            return new ResourceBean(in);
        }

        @Override
        public ResourceBean[] newArray(int size) {
            // The returned array's elements start null.
            return new ResourceBean[size];
        }
    };

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getContactCompany() {
        return contactCompany;
    }

    public void setContactCompany(String contactCompany) {
        this.contactCompany = contactCompany;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getReceiveWay() {
        return receiveWay;
    }

    public void setReceiveWay(int receiveWay) {
        this.receiveWay = receiveWay;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getResourceStatusName() {
        return resourceStatusName;
    }

    public void setResourceStatusName(String resourceStatusName) {
        this.resourceStatusName = resourceStatusName;
    }

    public String getReceiveWayName() {
        return receiveWayName;
    }

    public void setReceiveWayName(String receiveWayName) {
        this.receiveWayName = receiveWayName;
    }

    public String getAddTimeName() {
        return addTimeName;
    }

    public void setAddTimeName(String addTimeName) {
        this.addTimeName = addTimeName;
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * flags is ignored: every field is written the same way whatever flags are passed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints first, matching the first two reads in the constructor.
        dest.writeInt(resourceId);
        dest.writeInt(departmentId);
        dest.writeString(contactCompany);
        dest.writeString(contactName);
        dest.writeString(contactMobile);
        dest.writeInt(resourceStatus);
        dest.writeInt(connectStatus);
        dest.writeInt(receiveWay);
        dest.writeInt(addTime);
        dest.writeString(departmentName);
        dest.writeString(resourceStatusName);
        dest.writeString(receiveWayName);
        dest.writeString(addTimeName);
    }
}
