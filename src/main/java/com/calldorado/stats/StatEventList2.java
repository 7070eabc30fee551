/*
 * A list of StatModel events that carries a fail or success status and can render its events as
 * one concatenated parameter string, list their row ids in list order, or look up an event by its
 * exact name.
 */
package com.calldorado.stats;

import java.util.ArrayList;

import unnamed.StatModel;

public class StatEventList2 extends ArrayList<StatModel> {
	/**
	 * Null until setStatus is called; nothing in this class reads it.
	 */
	private BatchStatus status;

	public BatchStatus getStatus() {
		return status;
	}

	public void setStatus(BatchStatus batchStatus) {
		this.status = batchStatus;
	}

	public enum BatchStatus {
		STATUS_FAIL, STATUS_SUCCESS
	}

	public String toEventString() {
		StringBuilder sb = new StringBuilder();
		for (StatModel event : this) {
			if (event.getEvent() == null) {
				continue;
			}
			// Bundle events carry their name before the first ';' and key=value pairs after it; an
			// event that contains the marker but has no ';' adds nothing to the result.
			if (event.getEvent().contains("com.calldorado.stats.action.insert_stat_with_bundle_event")) {
				int kvStart = event.getEvent().indexOf(";");
				if(kvStart != -1) {
					sb.append(StatsDispatcher.buildStatParams(
							event.getEvent().substring(0, kvStart),
							event.getTimestamp(),
							event.getAdUnit(),
							event.getCdoVersion()));

					// Example:
					// "n;action=com.calldorado.stats.action.insert_stat_with_bundle_event;k=v"
					// yields the parameters for "n", then "k=v;". The action pair is dropped
					// wherever the bundle's key order put it, last included.
					sb.append((event.getEvent().substring(kvStart + 1) + ";").replace("action=com.calldorado.stats.action.insert_stat_with_bundle_event;",""));
				}
			} else {
				sb.append(StatsDispatcher.buildStatParams(event.getEvent(),
						event.getTimestamp(),
						event.getAdUnit(),
						event.getCdoVersion()));
			}
		}
		return sb.toString();
	}

	public ArrayList<Long> getRowIds() {
		ArrayList<Long> rowIds = new ArrayList<>();
		for (StatModel event : this) {
			rowIds.add(event.getRowId());
		}
		return rowIds;
	}


	public boolean containsStat(String stat) {
		for (StatModel event : this) {
			// Exact equality only, so a bundle event stored as "n;k=v" is not found by "n".
			if (event.getEvent() != null && event.getEvent().equals(stat)) {
				return true;
			}
		}
		return false;
	}
}
