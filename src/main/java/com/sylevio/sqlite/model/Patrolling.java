/*
 * Holds one row of the patrolling table, one field per column. Coordinates and the date-time are
 * Strings, matching the TEXT columns. The two full constructors differ only in whether tempId is
 * supplied. toString prints every field after the class name.
 */
package com.sylevio.sqlite.model;

public class Patrolling {

    public static final String TAG = Patrolling.class.getSimpleName();

    /**
     * Matches the AUTOINCREMENT key, which SQLite assigns on insert; it reads 0 until set.
     */
    private int tempId;
    /**
     * patrolId and companyId are plain integers; the schema links them to no other table.
     */
    private int patrolId;
	private int companyId;
	private String eventType;
	/**
	 * qrCode, eventText and media map to nullable columns, and are null when built with the
	 * no-argument constructor.
	 */
	private String qrCode;
	private int incidentId;
	private String eventText;
    /**
     * Kept as text in whatever format the caller supplies; the String is stored unparsed.
     */
    private String eventDateTime;
    private String latitude;
	private String longitude;
	private String media;

	public Patrolling() {
	}

    /**
     * tempId stays 0 here; use setTempId or the eleven-argument constructor when the stored key is
     * known.
     */
    public Patrolling(int patrolId, int companyId, String eventType, String qrCode, int incidentId, String eventText, String eventDateTime, String latitude, String longitude, String media) {
        this.patrolId = patrolId;
        this.companyId = companyId;
        this.eventType = eventType;
        this.qrCode = qrCode;
        this.incidentId = incidentId;
        this.eventText = eventText;
        this.eventDateTime = eventDateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.media = media;
    }

	/**
	 * Takes tempId first, then the same ten values in the same order as the shorter constructor.
	 */
	public Patrolling(int tempId, int patrolId, int companyId, String eventType, String qrCode, int incidentId, String eventText, String eventDateTime, String latitude, String longitude, String media) {
		this.tempId = tempId;
		this.patrolId = patrolId;
		this.companyId = companyId;
		this.eventType = eventType;
		this.qrCode = qrCode;
		this.incidentId = incidentId;
		this.eventText = eventText;
		this.eventDateTime = eventDateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.media = media;
    }

    public int getTempId() {
        return tempId;
    }

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

    public int getPatrolId() {
        return patrolId;
    }

	public void setPatrolId(int patrolId) {
		this.patrolId = patrolId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public int getIncidentId() {
		return incidentId;
	}

	public void setIncidentId(int incidentId) {
		this.incidentId = incidentId;
	}

	public String getEventText() {
		return eventText;
	}

	public void setEventText(String eventText) {
		this.eventText = eventText;
	}

    public String getEventDateTime() {
        return eventDateTime;
    }

	public void setEventDateTime(String eventDateTime) {
		this.eventDateTime = eventDateTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

    @Override
    public String toString() {
        return TAG + " [tempId=" + tempId + ", patrolId=" + patrolId + ", companyId=" + companyId + ", eventType=" + eventType
                + ", qrCode=" + qrCode + ", incidentId=" + incidentId + ", eventText=" + eventText + ", eventDateTime=" + eventDateTime
                + ", latitude=" + latitude + ", longitude=" + longitude + ", media=" + media + "]";
    }
}
