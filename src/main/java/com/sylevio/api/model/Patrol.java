package com.sylevio.api.model;

/**
 * One patrol of a guard. patrolStatus is "start" while open and "end" once closed.
 */
public class Patrol {

    private int patrolId;
    private String startDateTime;
    private String endDateTime;
    private String patrolStatus;

    public int getPatrolId() {
        return patrolId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getPatrolStatus() {
        return patrolStatus;
    }
}
