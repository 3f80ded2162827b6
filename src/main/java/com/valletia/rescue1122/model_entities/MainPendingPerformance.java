package com.valletia.rescue1122.model_entities;

import java.util.ArrayList;

/**
 * Reply of pending_log/{imei}: the pending records of this ambulance, each with its victims.
 */
public class MainPendingPerformance {

    private ArrayList<PendingRecord> pending_records = new ArrayList<>();

    public ArrayList<PendingRecord> getPendingRecords() {
        return pending_records;
    }
}
