/*
 * Holds one row of the company table: an integer id plus code and name strings. It carries getters
 * and setters, and a toString that prints all three fields after the class name.
 */
package com.sylevio.sqlite.model;

public class Company {

    public static final String TAG = Company.class.getSimpleName();

    private int companyId;
    private String companyCode;
    private String companyName;

    public Company() {
    }

    /**
     * companyId stays 0 here; set it with setCompanyId when the row's real id is known.
     */
    public Company(String companyCode, String companyName) {
        this.companyCode = companyCode;
        this.companyName = companyName;
    }

    public Company(int companyId, String companyCode, String companyName) {
        this.companyId = companyId;
        this.companyCode = companyCode;
        this.companyName = companyName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
	    return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String toString() {
        return TAG + " [companyId=" + companyId + ", companyCode=" + companyCode + ", companyName=" + companyName + "]";
    }
}
