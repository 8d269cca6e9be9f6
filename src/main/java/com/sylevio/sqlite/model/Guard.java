/*
 * Holds one row of the guard table: id, code, name and the patrolling flag. The constructors
 * differ only in whether the id is given. toString prints all four fields after the class name.
 */
package com.sylevio.sqlite.model;

public class Guard {

    public static final String TAG = Guard.class.getSimpleName();

    private int guardId;
    private String guardCode;
    private String guardName;
    /**
     * Mirrors the INTEGER patrolling column, which defaults to 0 and is 0 in the seed guard.
     */
    private int guardPatrolling;

    public Guard() {
    }

    /**
     * guardId is left at 0 in this constructor.
     */
    public Guard(String guardCode, String guardName, int guardPatrolling) {
        this.guardCode = guardCode;
        this.guardName = guardName;
        this.guardPatrolling = guardPatrolling;
    }

    public Guard(int guardId, String guardCode, String guardName, int guardPatrolling) {
        this.guardId = guardId;
        this.guardCode = guardCode;
        this.guardName = guardName;
        this.guardPatrolling = guardPatrolling;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public String getGuardCode() {
        return guardCode;
    }

    public void setGuardCode(String guardCode) {
        this.guardCode = guardCode;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public int getGuardPatrolling() {
        return guardPatrolling;
    }

    public void setGuardPatrolling(int guardPatrolling) {
        this.guardPatrolling = guardPatrolling;
    }

    @Override
    public String toString() {
        // The flag is labelled "patrolling", the column name, not the field name.
        return TAG + " [guardId=" + guardId + ", guardCode=" + guardCode + ", guardName=" + guardName + ", patrolling=" + guardPatrolling + "]";
    }
}
