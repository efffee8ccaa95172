package com.synero.module.shaibar.bean;

import com.synero.module.report.bean.ReportItemBean;

/**
 * 举报理由（来自reason.json），与举报模块的 ReportItemBean 相同
 */
public class ShaiBarReportBean extends ReportItemBean {
}
