package com.sylevio.api.model;

/**
 * Reply to startPatrol: the new patrol's id.
 */
public class PatrolId extends ApiResult {

    private int patrolId;

    public int getPatrolId() {
        return patrolId;
    }
}
