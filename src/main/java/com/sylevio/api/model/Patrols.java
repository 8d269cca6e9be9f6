package com.sylevio.api.model;

import java.util.List;

/**
 * Reply listing a guard's patrols.
 */
public class Patrols extends ApiResult {

    private List<Patrol> patrols;

    public List<Patrol> getPatrols() {
        return patrols;
    }
}
