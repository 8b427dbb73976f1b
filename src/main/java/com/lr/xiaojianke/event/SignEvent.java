package com.lr.xiaojianke.event;

/**
 * Posted after a resource was marked, so the resources list updates that row's status.
 */
public class SignEvent {

    private String resourceId;
    /**
     * The mark type as text ("3".."6"); the subscriber parses it as the new resource status.
     */
    private String markType;
    private String markTypeName;

    public SignEvent(String resourceId, String markType, String markTypeName) {
        this.resourceId = resourceId;
        this.markType = markType;
        this.markTypeName = markTypeName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getMarkType() {
        return markType;
    }

    public String getMarkTypeName() {
        return markTypeName;
    }
}
