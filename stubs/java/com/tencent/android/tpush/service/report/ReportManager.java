package com.tencent.android.tpush.service.report;

import com.tencent.android.tpush.logging.TLog;

import java.util.ArrayList;
import java.util.List;

/** Part of the stand-in for the push service: keeps every report, in order. */
public class ReportManager {
	private static final ReportManager instance = new ReportManager();
	private final List<ReportItem> reports = new ArrayList<ReportItem>();

	public static ReportManager getInstance() {
		return instance;
	}

	public synchronized void report(ReportItem item) {
		TLog.i("TPush", "report " + item);
		reports.add(item);
	}

	public synchronized List<ReportItem> getReports() {
		return new ArrayList<ReportItem>(reports);
	}
}
