package com.synero.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reports of any content (ReportApi): who reported which object for which reason. */
public class Report implements StubServer.Module {
    private static final List<Map<String, String>> REPORTS = new ArrayList<>();

    /** For tests: the reports stored since the last reset. */
    public static synchronized List<Map<String, String>> stored() {
        return new ArrayList<>(REPORTS);
    }

    @Override
    public void register(StubServer s) {
        synchronized (Report.class) {
            REPORTS.clear();
        }
        s.route("POST", "v4/reports", r -> {
            String uid = s.users.uidOf(r.params);
            if (uid == null) throw new StubServer.ApiError(20001, "请先登录");
            if (!r.has("tag_id") || !r.has("object_entity_id")) throw new StubServer.ApiError(40001, "请选择举报理由");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("uid", uid);
            for (String k : new String[]{"appid", "object_name", "object_entity_id", "tag_id"}) m.put(k, r.p(k));
            synchronized (Report.class) {
                REPORTS.add(m);
            }
            throw new Forum.Done("举报成功");
        });
    }
}
