package com.sylevio.api.model;

/**
 * A guard as the server sends it. patrolling is the id of the guard's open patrol, or 0.
 */
public class Guard {

    private int guardId;
    private String guardCode;
    private String guardName;
    private int patrolling;

    public int getGuardId() {
        return guardId;
    }

    public String getGuardCode() {
        return guardCode;
    }

    public String getGuardName() {
        return guardName;
    }

    public int getPatrolling() {
        return patrolling;
    }
}
