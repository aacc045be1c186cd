// Stands in for the app's backend: the company's endpoints, interview messages and system messages.
package com.solnevan.backend;

import com.solnevan.backend.Backend.Call;
import com.solnevan.backend.Backend.Fail;
import com.solnevan.backend.Backend.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Review rule (no reviewer exists here): whatever is submitted for review is approved at once and a system message
 * says so: a new or changed position (isAuth 1/3 -> 2, published for its pushCount days), company certification
 * (isAuth 4 -> 5), a change of a certified company's name/address/representative (6 -> 5), a fair sign-up (status 1 -> 2,
 * next booth number). Interview rule: an accepted interview (resumeType 3) is under way (5) once its interviewTime has come.
 */
final class CompanyApi extends Shapes {
    private static final String[] POSITION = {"companyPost", "companyPostCategory", "companyPostIntroduce", "recruitersNumber", "address", "location",
            "areaCode", "cityCode", "yearClaims", "degreeClaims", "salaryType", "companyPostSalaryMin", "companyPostSalaryMax", "companyPostWelfare",
            "pushCount", "recruitersStatus"};
    private static final String[] STAMP = {"", "", "invitationTime", "acceptTime", "refuseTime", "interviewingTime", "employmentTime", "failedTime"};

    CompanyApi(Store st) {
        super(st);
    }

    static void notify(Store st, String role, String id, String title, String content) {
        st.insert("sysMessage", "role", role, "ownerId", id, "messageTitle", title, "content", content);
    }

    void register(Map<String, Handler> r) {
        // company profile
        r.put("getCompanyData", c -> company(c.company()));
        r.put("updateCompanyInfo", this::updateInfo);
        r.put("updateCompanyInfoAuth", this::updateInfoAuth);
        r.put("updateCompanyBusiness", c -> set(c.company(), c, "registeredCapital", "registeredUnit", "foundTimeStr", "businessScope",
                "operationPeriod", "industryId", "registeredCity"));
        r.put("updateAuth", this::certify);
        r.put("file/getFileLogo", c -> set(c.company(), "companyLogo", c.upload()));
        r.put("file/uploadBusinessLicense", c -> o("businessLicense", set(c.company(), "businessLicense", c.upload())));
        r.put("file/uploadProductLogo", c -> {
            c.company();
            return c.upload();
        });
        r.put("getCompanyWelfareList", c -> Store.split(v(c.company(), "companyWelfareList")));
        r.put("getCompanyProductList", this::products);
        r.put("updateCompanyProduct", this::saveProduct);
        r.put("deleteCompanyProduct", c -> delete("product", c));
        // positions
        r.put("saveCompanyPosition", this::savePosition);
        r.put("updateCompanyPosition", this::updatePosition);
        r.put("deleteCompanyPosition", c -> delete("position", c));
        r.put("getCompanyPositionByUserIdList", this::ownPositions);
        // talent
        r.put("getRecommendPersonalList", this::recommend);
        r.put("getPersonalDataList", this::searchTalent);
        r.put("getPersonalFollowDataList", this::followedTalent);
        r.put("addCompanyFollow", this::followTalent);
        r.put("deleteCompanyFollow", c -> {
            st.t("companyFollow").removeAll(st.all("companyFollow", "companyId", v(c.company(), "id"), "personalId", c.s("personalId")));
            c.msg = "已取消关注";
            return null;
        });
        r.put("getPersonalById", c -> resumeFor(c, ""));
        r.put("getPersonalMessageById", c -> resumeFor(c, c.s("extendId")));
        // messages
        r.put("getPersonalMessageList", this::messages);
        r.put("updateResumeType", this::resumeType);
        r.put("sendPersonalMessage", this::invite);
        r.put("getCompanyMessageList", this::systemMessages);
        // job fairs
        r.put("getPCJobFairList", c -> page(fairPage(fairs("registration", "companyId", v(c.company(), "id"), c), "registration", "companyId", v(c.company(), "id")), c));
        r.put("getPCJobFair", this::fairDetail);
        r.put("addJobFairCompany", this::signUp);
        r.put("getJobFairPersonalByJobFairId", this::fairVisitors);
    }

    private Object set(Map<String, String> co, Call c, String... keys) {
        for (String k : keys) if (c.has(k)) co.put(k, c.body.get(k).isJsonArray() ? Store.join(c.body.getAsJsonArray(k)) : c.s(k));
        co.put("updateTime", Store.now());
        c.msg = "保存成功";
        return null;
    }

    private static String set(Map<String, String> co, String key, String url) {
        co.put(key, url);
        return url;
    }

    private Object delete(String table, Call c) {
        String cid = v(c.company(), "id");
        if (!st.t(table).removeIf(r -> c.s("id").equals(r.get("id")) && cid.equals(r.get("companyId")))) throw new Fail("ERROR", "记录不存在");
        c.msg = "删除成功";
        return null;
    }

    // ---- company profile ----
    private Object updateInfo(Call c) {
        Map<String, String> co = c.company();
        set(co, c, "companyPhone", "companyEmail", "companyScale", "companyProperties", "location", "companyIntroduce", "companyWelfareList");
        if (n(co, "isAuth") < 4) set(co, c, "companyName", "address", "corporateRepresentative");
        return null;
    }

    private Object updateInfoAuth(Call c) {
        Map<String, String> co = c.company();
        set(co, c, "companyName", "address", "corporateRepresentative");
        co.put("isAuth", "5");
        notify(st, "company", co.get("id"), "企业信息变更审核通过", "您提交的企业信息变更已审核通过。");
        c.msg = "提交成功";
        return null;
    }

    private Object certify(Call c) {
        Map<String, String> co = c.company();
        for (String k : new String[]{"businessLicense", "companyName", "companyEmail", "location", "companyPhone", "address", "corporateRepresentative", "companyIntroduce"})
            if (v(co, k).isEmpty()) throw new Fail("ERROR", "请先完善企业信息");
        co.put("isAuth", "5");
        co.put("errorContent", "");
        notify(st, "company", co.get("id"), "企业认证审核通过", "您的企业认证已审核通过。");
        c.msg = "提交成功";
        return null;
    }

    private Object products(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : st.all("product", "companyId", v(c.company(), "id"))) out.add(product(p));
        return out;
    }

    private Object saveProduct(Call c) {
        String cid = v(c.company(), "id");
        Map<String, String> p = c.s("id").isEmpty() ? null : st.find("product", "id", c.s("id"), "companyId", cid);
        if (p == null) p = st.insert("product", "companyId", cid);
        set(p, c, "productName", "productLogo", "productIntroduce");
        return null;
    }

    // ---- positions ----
    private Map<String, String> ownPosition(Call c) {
        Map<String, String> p = st.find("position", "id", c.s("id"), "companyId", v(c.company(), "id"));
        if (p == null) throw new Fail("ERROR", "职位不存在");
        return p;
    }

    private void approve(Map<String, String> p) {
        p.put("isAuth", "2");
        p.put("errorContent", "");
        p.put("companyPostTime", Store.now());
        st.publish(p);
        notify(st, "company", p.get("companyId"), "职位审核通过", "职位“" + v(p, "companyPost") + "”已审核通过并发布。");
    }

    private Object savePosition(Call c) {
        Map<String, String> p = st.insert("position", "companyId", v(c.company(), "id"), "isPush", "1");
        set(p, c, POSITION);
        approve(p);
        return o("id", n(p, "id"));
    }

    /** A full edit (with companyPost), a submission ({isAuth: 1}) or a change of recruitersStatus. */
    private Object updatePosition(Call c) {
        Map<String, String> p = ownPosition(c);
        if (c.has("companyPost") || c.has("isAuth")) {
            if (c.has("companyPost")) {
                p.put("companyPostWelfare", "");
                set(p, c, POSITION);
            }
            approve(p);
            c.msg = "提交成功";
        } else {
            set(p, c, "recruitersStatus");
            c.msg = "1".equals(v(p, "recruitersStatus")) ? "已开始招聘" : "已停止招聘";
        }
        return null;
    }

    private Object ownPositions(Call c) {
        String cid = v(c.company(), "id");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : st.positions())
            if (v(p, "companyId").equals(cid) && (c.s("isAuth").isEmpty() || c.s("isAuth").equals(v(p, "isAuth")))
                    && (c.s("recruitersStatus").isEmpty() || c.s("recruitersStatus").equals(v(p, "recruitersStatus")))) list.add(p);
        newestFirst(list, "updateTime");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : list) out.add(position(p));
        return o("list", out, "total", out.size());
    }

    // ---- talent; privacy isAuth: 1 open to companies, 2 platform only, 3 only companies the person applied to ----
    private boolean visible(Map<String, String> p, String companyId) {
        String auth = v(p, "isAuth");
        return !"2".equals(auth) && (!"3".equals(auth) || st.find("message", "personalId", v(p, "id"), "companyId", companyId) != null);
    }

    private List<Map<String, String>> talents(Call c, String companyId) {
        List<Map<String, String>> out = new ArrayList<>();
        String years = c.s("yearClaims").isEmpty() ? c.s("workYear") : st.name("yearClaims", c.s("yearClaims"), "yearClaimsName");
        for (Map<String, String> p : st.t("person"))
            if (visible(p, companyId) && !v(p, "name").isEmpty() && v(p, "location").contains(c.s("location")) && v(p, "name").contains(c.s("name"))
                    && (c.s("highestDegree").isEmpty() || c.s("highestDegree").equals(v(p, "highestDegree")))
                    && (years.isEmpty() || years.equals(v(p, "workYear")))
                    && (c.s("placeDistrict").isEmpty() || c.s("placeDistrict").equals(v(p, "positionDesired")))) out.add(p);
        newestFirst(out, "updateTime");
        return out;
    }

    private Object cards(List<Map<String, String>> persons, Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : persons) out.add(talent(p, false));
        return page(out, c);
    }

    /** Persons whose desired category is one of the company's positions come first. */
    private Object recommend(Call c) {
        String cid = v(c.company(), "id");
        List<String> cats = new ArrayList<>();
        for (Map<String, String> p : st.all("position", "companyId", cid)) cats.add(v(p, "companyPostCategory"));
        List<Map<String, String>> list = talents(c, cid);
        list.sort((a, b) -> Boolean.compare(cats.contains(v(b, "positionDesired")), cats.contains(v(a, "positionDesired"))));
        return cards(list, c);
    }

    private Object searchTalent(Call c) {
        return cards(talents(c, v(c.company(), "id")), c);
    }

    private Object followedTalent(Call c) {
        List<Map<String, String>> rows = new ArrayList<>(st.all("companyFollow", "companyId", v(c.company(), "id")));
        newestFirst(rows, "addTime");
        List<Map<String, String>> persons = new ArrayList<>();
        for (Map<String, String> f : rows) {
            Map<String, String> p = st.find("person", "id", v(f, "personalId"));
            if (p != null) persons.add(p);
        }
        return cards(persons, c);
    }

    private Object followTalent(Call c) {
        String cid = v(c.company(), "id");
        if (st.find("person", "id", c.s("personalId")) == null) throw new Fail("ERROR", "人才不存在");
        if (st.find("companyFollow", "companyId", cid, "personalId", c.s("personalId")) == null)
            st.insert("companyFollow", "companyId", cid, "personalId", c.s("personalId"));
        c.msg = "关注成功";
        return null;
    }

    /** A résumé seen by a company is recorded as a view (shown to the person under "who viewed me"). */
    private Object resumeFor(Call c, String positionId) {
        String cid = v(c.company(), "id");
        Map<String, String> p = st.find("person", "id", c.s("id"));
        boolean invited = !positionId.isEmpty() && st.find("message", "personalId", c.s("id"), "companyPositionId", positionId, "companyId", cid) != null;
        if (p == null || !(invited || visible(p, cid))) throw new Fail("ERROR", "该简历暂不公开");
        st.insert("view", "personalId", p.get("id"), "companyId", cid);
        return resume(p, cid);
    }

    // ---- interview messages: resumeType 1 delivered, 2 invited, 3 accepted, 4 refused, 5 interviewing, 6 hired, 7 not passed ----
    private Object messages(Call c) {
        String[] who = c.session();
        boolean company = "2".equals(who[0]);
        String type = c.s("resumeType"), today = Store.now().substring(0, 10), when = c.s("isToday");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : st.all("message", company ? "companyId" : "personalId", who[1])) {
            due(m);
            boolean delivered = "1".equals(v(m, "delivered"));
            boolean typeOk = type.isEmpty() ? !company || delivered : type.equals("1") ? delivered : type.equals(v(m, "resumeType"));
            boolean isToday = v(m, "updateTime").startsWith(today);
            if (typeOk && (when.equals("1") ? isToday : !when.equals("0") || !isToday)) list.add(m);
        }
        newestFirst(list, "updateTime");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : list) out.add(message(m));
        return out;
    }

    /** Companies move a message to 2/5/6/7; the person accepts (3) or refuses (4, with an optional reason). */
    private Object resumeType(Call c) {
        String[] who = c.session();
        boolean company = "2".equals(who[0]);
        Map<String, String> m = st.find("message", "id", c.s("id"), company ? "companyId" : "personalId", who[1]);
        int type = c.n("resumeType");
        if (m == null) throw new Fail("ERROR", "消息不存在");
        if (company ? type != 2 && (type < 5 || type > 7) : type != 3 && type != 4) throw new Fail("ERROR", "状态不正确");
        m.putAll(Store.row("resumeType", String.valueOf(type), STAMP[type], Store.now(), "updateTime", Store.now()));
        if (c.has("messageContent")) m.put("messageContent", c.s("messageContent"));
        String[] titles = {"", "", "面试邀请", "候选人已接受面试", "候选人已拒绝面试", "面试进行中", "恭喜您被录用", "面试未通过"};
        notify(st, company ? "person" : "company", company ? v(m, "personalId") : v(m, "companyId"), titles[type], "职位：" + v(m, "companyPositionName"));
        c.msg = "操作成功";
        return null;
    }

    /** Interview rule: an accepted interview (3) is under way (5) once its interviewTime has come. */
    private void due(Map<String, String> m) {
        String time = v(m, "interviewTime").replaceAll("\\s+", " "), now = Store.now();
        if (!"3".equals(v(m, "resumeType")) || time.isEmpty() || time.compareTo(now) > 0) return;
        m.putAll(Store.row("resumeType", "5", "interviewingTime", now, "updateTime", now));
        notify(st, "person", v(m, "personalId"), "面试进行中", "职位：" + v(m, "companyPositionName"));
    }

    private Object invite(Call c) {
        String cid = v(c.company(), "id");
        Map<String, String> p = st.find("position", "id", c.s("companyPositionId"), "companyId", cid);
        Map<String, String> person = st.find("person", "id", c.s("personalId"));
        if (p == null || person == null) throw new Fail("ERROR", "请选择职位和人才");
        Map<String, String> m = st.find("message", "personalId", person.get("id"), "companyPositionId", p.get("id"));
        if (m == null) m = st.insert("message", "personalId", person.get("id"), "companyId", cid, "companyPositionId", p.get("id"), "delivered", "0");
        for (String k : new String[]{"contact", "phone", "interviewTime", "interviewAddress", "messageContent"}) m.put(k, c.s(k));
        m.putAll(Store.row("companyPositionName", v(p, "companyPost"), "resumeType", "2", "invitationTime", Store.now(), "updateTime", Store.now()));
        notify(st, "person", person.get("id"), "面试邀请", v(st.find("company", "id", cid), "companyName") + "邀请您面试“" + v(p, "companyPost") + "”，时间：" + c.s("interviewTime"));
        c.msg = "邀请已发送";
        return null;
    }

    private Object systemMessages(Call c) {
        String[] who = c.session();
        List<Map<String, String>> list = new ArrayList<>(st.all("sysMessage", "role", "1".equals(who[0]) ? "person" : "company", "ownerId", who[1]));
        newestFirst(list, "addTime");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : list) out.add(o("id", n(m, "id"), "messageTitle", v(m, "messageTitle"), "content", v(m, "content"),
                "addTime", v(m, "addTime"), "updateTime", v(m, "updateTime")));
        return page(out, c);
    }

    // ---- job fairs ----
    private Map<String, String> fairOf(Call c) {
        Map<String, String> f = st.find("fair", "id", c.s("jobFairId"));
        if (f == null) throw new Fail("ERROR", "招聘会不存在");
        return f;
    }

    private Object fairDetail(Call c) {
        Map<String, String> f = fairOf(c);
        return fair(f, st.find("registration", "jobFairId", f.get("id"), "companyId", v(c.company(), "id")));
    }

    private Object signUp(Call c) {
        String cid = v(c.company(), "id");
        Map<String, String> f = fairOf(c);
        int taken = st.all("registration", "jobFairId", f.get("id")).size();
        if (fairState(f) == 2) throw new Fail("ERROR", "招聘会已结束");
        if (st.find("registration", "jobFairId", f.get("id"), "companyId", cid) != null) throw new Fail("ERROR", "您已报名该招聘会");
        if (taken >= n(f, "jobFairTotal")) throw new Fail("ERROR", "展位已满");
        Map<String, String> r = st.insert("registration", "jobFairId", f.get("id"), "companyId", cid, "status", "2",
                "boothNo", String.format("A%02d", taken + 1), "codeUrl", st.url("qr/fair-" + f.get("id") + "-company-" + cid + ".png"));
        notify(st, "company", cid, "招聘会报名审核通过", "“" + v(f, "jobFairName") + "”报名已通过，展位号" + r.get("boothNo") + "。");
        c.msg = "报名成功";
        return null;
    }

    private Object fairVisitors(Call c) {
        c.company();
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : st.all("booking", "jobFairId", fairOf(c).get("id"))) {
            Map<String, String> p = st.find("person", "id", b.get("personalId"));
            if (p != null && !"2".equals(v(p, "isAuth"))) out.add(talent(p, true));
        }
        return o("list", out, "total", out.size());
    }
}
