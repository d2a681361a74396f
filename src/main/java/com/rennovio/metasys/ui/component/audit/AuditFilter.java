package com.rennovio.metasys.ui.component.audit;

import java.util.Date;

/**
 * Holds audit filter criteria in three groups, date range, user and class ids, whose selection
 * flags are fixed when the filter is built. Each setter stores its value only when its group is
 * selected; otherwise the call is ignored and the getter keeps returning null. isFiltered reports
 * whether any group is selected.
 */
public class AuditFilter {
    private boolean dateTimeSelected;
    private boolean userSelected;
    private boolean classIdSelected;
    private Date fromDate;
    private Date toDate;
    private String user;
    /**
     * The class-id fields are Boolean objects, so null means never set, unlike an explicit false.
     */
    private Boolean appClassId;
    private Boolean diagnosticClassId;
    private Boolean sysClassId;
    private Boolean systemErrorClassId;
    private Boolean userClassId;
    
    public AuditFilter(boolean dateTimeSelected, boolean userSelected, boolean classIdSelected) {
        this.dateTimeSelected = dateTimeSelected;
        this.userSelected = userSelected;
        this.classIdSelected = classIdSelected;
    }

    public boolean isDateTimeSelected() {
        return dateTimeSelected;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public boolean isClassIdSelected() {
        return classIdSelected;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        // Example: with new AuditFilter(false, true, false), setFromDate is ignored and
        // getFromDate stays null.
        if(isDateTimeSelected()) {
            this.fromDate = fromDate;
        }
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        if(isDateTimeSelected()) {
            this.toDate = toDate;
        }
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        if(isUserSelected()) {
            this.user = user;
        }
    }

    public Boolean getUserClassId() {
        return userClassId;
    }

    public void setUserClassId(Boolean userClassId) {
        // All five class-id setters share this single classIdSelected gate.
        if(isClassIdSelected()) {
            this.userClassId = userClassId;
        }
    }

    public Boolean getSystemErrorClassId() {
        return systemErrorClassId;
    }

    public void setSystemErrorClassId(Boolean systemErrorClassId) {
        if(isClassIdSelected()) {
            this.systemErrorClassId = systemErrorClassId;
        }
    }

    public Boolean getAppClassId() {
        return appClassId;
    }

    public void setAppClassId(Boolean appClassId) {
        if(isClassIdSelected()) {
            this.appClassId = appClassId;
        }
    }

    public Boolean getSysClassId() {
        return sysClassId;
    }

    public void setSysClassId(Boolean sysClassId) {
        if(isClassIdSelected()) {
            this.sysClassId = sysClassId;
        }
    }

    public Boolean getDiagnosticClassId() {
        return diagnosticClassId;
    }

    public void setDiagnosticClassId(Boolean diagnosticClassId) {
        if(isClassIdSelected()) {
            this.diagnosticClassId = diagnosticClassId;
        }
    }
    
    /**
     * Reflects only the selection flags, not whether any value was set. new AuditFilter(true,
     * false, false) is filtered even with no dates stored.
     */
    public boolean isFiltered() {
        return isDateTimeSelected() ||
        isUserSelected() ||
        isClassIdSelected();
    }
}
