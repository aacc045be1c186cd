// Stands in for the app's backend: sign-in, records, dictionaries, content and the job seeker's endpoints.
package com.solnevan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.solnevan.backend.Backend.Call;
import com.solnevan.backend.Backend.Fail;
import com.solnevan.backend.Backend.Handler;
import com.solnevan.backend.Backend.Raw;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Review rule: a seeker's fair booking needs no reviewer here; it is approved (status 2) when it is made. */
final class SeekerApi extends Shapes {
    private static final String[] PERSON = {"phone", "name", "sex", "birthday", "email", "image", "placeDistrict", "highestDegree", "workYear",
            "selfEvaluation", "isJob", "isAuth", "positionDesired", "location", "positionSalaryMin", "positionSalaryMax", "resumeName", "resumeUrl", "codeUrl"};
    private final SecureRandom random = new SecureRandom();

    SeekerApi(Store st) {
        super(st);
    }

    void register(Map<String, Handler> r) {
        r.put("getCode", this::getCode);
        r.put("login", this::login);
        r.put("register", this::register);
        r.put("outLogin", c -> {
            if (c.token != null) st.tokens.remove(c.token);
            c.msg = "退出成功";
            return null;
        });
        r.put("record/addLogonRecord", c -> {
            record("logon", c);
            return null;
        });
        r.put("record/addRecordInfo", c -> o("id", record("record", c).get("id")));
        r.put("record/updateRecordInfo", this::updateRecord);
        // dictionaries
        r.put("getDegreeList", c -> st.dict("degrees"));
        r.put("getYearClaimsList", c -> st.dict("yearClaims"));
        r.put("getSalaryScopeList", c -> st.dict("salaryScopes"));
        r.put("getRegionInfoList", c -> st.dict("regions"));
        r.put("getAdministrativeDivisionPosition", c -> st.dict("regions"));
        r.put("getPositionCategoryList", c -> st.dict("positionCategories"));
        r.put("getPositionCategoryByLevel", this::categoriesByLevel);
        r.put("getCompanyScaleList", c -> st.dict("companyScales"));
        r.put("getCompanyPropertiesList", c -> st.dict("companyProperties"));
        r.put("getWelfareList", c -> st.dict("welfare"));
        r.put("getSalaryList", c -> st.dict("salaryTypes"));
        r.put("getPushInfoList", c -> st.dict("pushInfo"));
        r.put("getRegisteredUnitList", c -> st.dict("units"));
        r.put("getSkillList", c -> st.dict("skills"));
        r.put("getCertificateList", c -> st.dict("certificates"));
        r.put("getIndustryList", c -> new Raw(list(st.seed.get("industries"))));
        // content
        r.put("getManageList", c -> rows(st.t("manage"), "id", "manageName"));
        r.put("getPersonalManageList", this::articles);
        r.put("getPersonalManage", this::article);
        r.put("getIndexImageList", c -> rows(st.t("banner"), "coverImage"));
        r.put("getResumeTemplateList", c -> page(templates(), c));
        // profile and résumé
        r.put("getUserInfo", c -> userBean(c.person()));
        r.put("updateUserInfo", this::updateUserInfo);
        r.put("updatePersonalJob", c -> {
            save(c.person(), c, "isJob", c.s("isJob"));
            return null;
        });
        r.put("updatePersonalWork", c -> part("work", c, "placeWorkName", "entryTimeStr", "leaveTimeStr", "holdOffice", "programIntroduction"));
        r.put("updatePersonalEducation", c -> part("education", c, "highSchool", "schoolStartTimeStr", "schoolEndTimeStr", "degree", "specialty", "isAbroad"));
        r.put("updatePersonalProjects", c -> part("project", c, "projectsName", "beginTimeStr", "endTimeStr", "projectsType", "content"));
        r.put("updatePersonalSkill", c -> part("skill", c, "skillId", "skillName", "mastery"));
        r.put("updatePersonalCertificate", c -> part("certificate", c, "certificateId", "certificateName", "score", "getTime"));
        for (String t : new String[]{"Work", "Education", "Projects", "Skill", "Certificate"}) {
            String table = t.equals("Projects") ? "project" : t.toLowerCase();
            r.put("deletePersonal" + t + "ById", c -> delete(table, c));
        }
        r.put("file/getFileImage", c -> save(c.person(), c, "image", c.upload()).get("image"));
        r.put("file/getFile", this::attachment);
        r.put("exportResumePdf", this::exportPdf);
        r.put("getPersonalRecordList", this::viewers);
        // jobs and companies
        r.put("getCompanyPositionIndexByPlacePosition", this::searchPositions);
        r.put("getCompanyInfoList", this::searchCompanies);
        r.put("getCompanyInfo", this::companyInfo);
        r.put("getCompanyPositionDetail", this::positionDetail);
        r.put("addPersonalFollow", this::follow);
        r.put("deletePersonalFollow", this::unfollow);
        r.put("getPersonalFollowCPList", this::followedPositions);
        r.put("getPersonalFollowCDList", this::followedCompanies);
        r.put("sendCompanyMessage", this::apply);
        // job fairs
        r.put("getJobFairList", c -> page(fairPage(fairs("booking", "personalId", v(c.person(), "id"), c), "booking", "personalId", v(c.person(), "id")), c));
        r.put("getJobFair", this::fairDetail);
        r.put("addJobFairPersonal", this::book);
        r.put("getJobFairPersonalList", this::bookings);
    }

    // ---- sign-in ----
    private Object getCode(Call c) {
        String phone = c.s("phone");
        if (!phone.matches("\\d{11}")) throw new Fail("ERROR", "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        st.codes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        c.msg = "验证码已发送";
        return null;
    }

    private Object login(Call c) {
        if ("2".equals(c.s("loginType")) || "2".equals(c.s("roleId"))) {
            Map<String, String> a = st.find("account", "username", c.s("username"));
            if (a == null || !v(a, "password").equals(Backend.decrypt(c.s("password")))) throw new Fail("ERROR", "账号或密码错误");
            Map<String, String> co = st.find("company", "id", v(a, "companyId"));
            c.msg = "登录成功";
            return o("token", st.login("2", v(co, "id")), "isComplete", n(co, "isAuth") >= 5 ? "1" : "0",
                    "isCompanyData", v(co, "companyName").isEmpty() ? "0" : "1", "userData", userInfo(null, co));
        }
        String phone = c.s("phone");
        if (phone.isEmpty() || !c.s("code").equals(st.codes.get(phone))) throw new Fail("ERROR", "验证码错误");
        st.codes.remove(phone);
        Map<String, String> p = st.find("person", "phone", phone);
        if (p == null) {
            p = new LinkedHashMap<>();
            for (String k : PERSON) p.put(k, "");
            p.putAll(Store.row("phone", phone, "isJob", "1", "isAuth", "1"));
            st.insert("person", p).put("codeUrl", st.url("qr/person-" + p.get("id") + ".png"));
        }
        c.msg = "登录成功";
        return o("token", st.login("1", p.get("id")), "isComplete", complete(p) ? "1" : "0", "isCompanyData", "0", "userData", userInfo(p, null));
    }

    /** Company accounts; the company starts empty and uncertified (isAuth 0). */
    private Object register(Call c) {
        String user = c.s("username"), pass = Backend.decrypt(c.s("password"));
        if (user.isEmpty() || pass == null || pass.isEmpty()) throw new Fail("ERROR", "请输入账号和密码");
        if (!pass.equals(Backend.decrypt(c.s("confirmPassword")))) throw new Fail("ERROR", "两次输入的密码不一致");
        if (st.find("account", "username", user) != null) throw new Fail("ERROR", "该账号已注册");
        Map<String, String> co = st.insert("company", "companyName", "", "isAuth", "0");
        co.put("codeUrl", st.url("qr/company-" + co.get("id") + ".png"));
        st.insert("account", "username", user, "password", pass, "companyId", co.get("id"));
        c.msg = "注册成功";
        return null;
    }

    /** Page analytics; never NO_LOGIN (they fire before and after a session). */
    private Map<String, String> record(String table, Call c) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : new String[]{"recordType", "loginType", "roleType", "pageType", "pageCategory", "state", "timeLength"}) r.put(k, c.s(k));
        String[] who = c.who();
        r.put("account", who == null ? "" : who[0] + ":" + who[1]);
        return st.insert(table, r);
    }

    private Object updateRecord(Call c) {
        Map<String, String> r = st.find("record", "id", c.s("id"));
        if (r != null) r.put("timeLength", c.s("timeLength"));
        return null;
    }

    // ---- dictionaries and content ----
    private Object categoriesByLevel(Call c) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : st.dict("positionCategories")) {
            if ("2".equals(c.s("level"))) e.getAsJsonObject().getAsJsonArray("children").forEach(out::add);
            else {
                JsonObject top = e.getAsJsonObject().deepCopy();
                top.remove("children");
                top.add("children", new JsonArray());
                out.add(top);
            }
        }
        return out;
    }

    static List<Object> rows(List<Map<String, String>> rows, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : rows) out.add(strings(r, keys));
        return out;
    }

    private Object articles(Call c) {
        List<Map<String, String>> list = c.s("type").isEmpty() ? st.t("article") : st.all("article", "type", c.s("type"));
        return page(rows(list, "id", "type", "title", "image", "location", "addTime"), c);
    }

    private Object article(Call c) {
        Map<String, String> a = st.find("article", "id", c.s("id"));
        if (a == null) throw new Fail("ERROR", "文章不存在");
        return strings(a, "id", "type", "title", "image", "location", "content", "addTime");
    }

    private List<Object> templates() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> t : st.t("template"))
            out.add(o("id", n(t, "id"), "title", v(t, "title"), "cover", v(t, "cover"), "labelList", Store.split(v(t, "labelList"))));
        return out;
    }

    // ---- profile and résumé ----
    private Object updateUserInfo(Call c) {
        Map<String, String> p = c.person();
        for (String k : new String[]{"name", "sex", "birthday", "placeDistrict", "highestDegree", "workYear", "email", "isAuth", "selfEvaluation",
                "positionDesired", "positionSalaryMin", "positionSalaryMax", "location"})
            if (c.has(k)) p.put(k, c.s(k));
        p.put("updateTime", Store.now());
        c.msg = "保存成功";
        return null;
    }

    private Map<String, String> save(Map<String, String> p, Call c, String key, String value) {
        p.put(key, value);
        p.put("updateTime", Store.now());
        c.msg = "保存成功";
        return p;
    }

    /**
     * Inserts or updates one part of the résumé. A row is found by {@code id} when one is given; a new skill or
     * certificate by its dictionary id.
     */
    private Object part(String table, Call c, String... keys) {
        String pid = c.person().get("id");
        String key = !c.s("id").isEmpty() ? "id" : table.equals("skill") ? "skillId" : table.equals("certificate") ? "certificateId" : "id";
        Map<String, String> r = c.s(key).isEmpty() ? null : st.find(table, key, c.s(key), "personalId", pid);
        if (r == null) r = st.insert(table, "personalId", pid);
        for (String k : keys) r.put(k, c.s(k));
        r.put("updateTime", Store.now());
        c.msg = "保存成功";
        return null;
    }

    private Object delete(String table, Call c) {
        String pid = c.person().get("id");
        if (!st.t(table).removeIf(r -> c.s("id").equals(r.get("id")) && pid.equals(r.get("personalId")))) throw new Fail("ERROR", "记录不存在");
        c.msg = "删除成功";
        return null;
    }

    private Object attachment(Call c) throws Exception {
        Map<String, String> p = c.person();
        save(p, c, "resumeUrl", c.upload());
        return save(p, c, "resumeName", c.fileName).get("resumeUrl");
    }

    /** Renders the stored résumé into a PDF kept with the uploads; answers its URL. */
    private Object exportPdf(Call c) throws Exception {
        Map<String, String> p = c.person();
        Map<String, String> t = st.find("template", "id", c.s("id"));
        List<String> l = new ArrayList<>();
        l.add("#" + (v(p, "name").isEmpty() ? v(p, "phone") : v(p, "name")) + "  " + v(t, "title"));
        l.add("性别：" + ("1".equals(v(p, "sex")) ? "男" : "2".equals(v(p, "sex")) ? "女" : "") + "    年龄：" + Store.age(v(p, "birthday"))
                + "    学历：" + st.name("degrees", v(p, "highestDegree"), "degreeName") + "    工作经验：" + v(p, "workYear"));
        l.add("电话：" + v(p, "phone") + "    邮箱：" + v(p, "email") + "    现居：" + v(p, "placeDistrict"));
        l.add("#求职意向");
        String min = v(p, "positionSalaryMin"), max = v(p, "positionSalaryMax");
        l.add(categoryName(v(p, "positionDesired")) + "    " + v(p, "location") + "    "
                + (min.isEmpty() && max.isEmpty() || "面议".equals(min) ? "面议" : min + (max.isEmpty() ? "以上" : "-" + max)));
        l.add("#自我评价");
        l.add(v(p, "selfEvaluation"));
        l.add("#工作经历");
        for (Map<String, String> r : st.all("work", "personalId", p.get("id"))) {
            l.add(v(r, "entryTimeStr") + " - " + v(r, "leaveTimeStr") + "  " + v(r, "placeWorkName") + "  " + v(r, "holdOffice"));
            l.add(v(r, "programIntroduction"));
        }
        l.add("#项目经历");
        for (Map<String, String> r : st.all("project", "personalId", p.get("id"))) {
            l.add(v(r, "beginTimeStr") + " - " + v(r, "endTimeStr") + "  " + v(r, "projectsName") + "  " + v(r, "projectsType"));
            l.add(v(r, "content"));
        }
        l.add("#教育经历");
        for (Map<String, String> r : st.all("education", "personalId", p.get("id")))
            l.add(v(r, "schoolStartTimeStr") + " - " + v(r, "schoolEndTimeStr") + "  " + v(r, "highSchool") + "  " + v(r, "specialty") + "  "
                    + st.name("degrees", v(r, "degree"), "degreeName"));
        l.add("#专业技能");
        for (Map<String, String> r : st.all("skill", "personalId", p.get("id"))) l.add(v(r, "skillName") + "  " + v(r, "mastery"));
        l.add("#证书");
        for (Map<String, String> r : st.all("certificate", "personalId", p.get("id")))
            l.add(v(r, "certificateName") + "  " + v(r, "score") + "  " + v(r, "getTime"));
        c.msg = "导出成功";
        return st.saveFile("resume.pdf", Docs.pdf(l));
    }

    /** Companies that viewed the person, newest first, once each: a bare array, one page of it when pageNo is sent. */
    private Object viewers(Call c) {
        List<Map<String, String>> views = new ArrayList<>(st.all("view", "personalId", v(c.person(), "id")));
        newestFirst(views, "addTime");
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, String> r : views) {
            Map<String, String> co = st.find("company", "id", v(r, "companyId"));
            if (co == null || seen.contains(v(co, "id"))) continue;
            seen.add(v(co, "id"));
            Map<String, Object> card = companyCard(co);
            out.add(o("companyId", v(co, "id"), "companyName", card.get("companyName"), "companyLogo", card.get("companyLogo"),
                    "scaleName", card.get("scaleName"), "industryName", card.get("industryName"), "addTime", v(r, "addTime")));
        }
        return page(out, c).get("list");
    }

    // ---- jobs and companies ----
    private static boolean matches(Call c, String key, String value) {
        return c.s(key).isEmpty() || c.s(key).equals(value);
    }

    /** Salary filter: "面议" matches negotiable posts; a range matches posts whose range overlaps it. */
    private static boolean salary(Call c, Map<String, String> p) {
        String min = c.s("companyPostSalaryMin"), max = c.s("companyPostSalaryMax");
        if (min.isEmpty() && max.isEmpty()) return true;
        if ("面议".equals(min)) return "面议".equals(v(p, "companyPostSalaryMin"));
        if ("面议".equals(v(p, "companyPostSalaryMin"))) return false;
        int pMax = v(p, "companyPostSalaryMax").isEmpty() ? Integer.MAX_VALUE : n(p, "companyPostSalaryMax");
        int fMax = max.isEmpty() ? Integer.MAX_VALUE : Store.num(max);
        return n(p, "companyPostSalaryMin") <= fMax && Store.num(min) <= pMax;
    }

    private boolean atFair(Call c, String companyId) {
        return c.s("jobFairId").isEmpty() || st.find("registration", "jobFairId", c.s("jobFairId"), "companyId", companyId) != null;
    }

    /** Public positions; for a seeker those of the desired category come first, then the newest. */
    private Object searchPositions(Call c) {
        String[] who = c.session();
        String desired = "1".equals(who[0]) ? v(st.find("person", "id", who[1]), "positionDesired") : "";
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : st.positions()) {
            Map<String, String> co = st.find("company", "id", v(p, "companyId"));
            if (st.isPublic(p) && v(p, "companyPost").toLowerCase().contains(c.s("companyPost").toLowerCase())
                    && v(p, "location").contains(c.s("location")) && matches(c, "yearClaims", v(p, "yearClaims"))
                    && matches(c, "degreeClaims", v(p, "degreeClaims")) && matches(c, "companyScale", v(co, "companyScale"))
                    && matches(c, "companyProperties", v(co, "companyProperties")) && matches(c, "companyId", v(p, "companyId"))
                    && v(co, "companyName").contains(c.s("companyName")) && salary(c, p) && atFair(c, v(p, "companyId")))
                list.add(p);
        }
        newestFirst(list, "companyPostTime");
        list.sort((a, b) -> Boolean.compare(!desired.isEmpty() && desired.equals(v(b, "companyPostCategory")), !desired.isEmpty() && desired.equals(v(a, "companyPostCategory"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : list) out.add(position(p));
        return page(out, c);
    }

    /** Certified companies (isAuth 5). */
    private Object searchCompanies(Call c) {
        c.session();
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> co : st.t("company"))
            if (n(co, "isAuth") == 5 && v(co, "companyName").contains(c.s("companyName")) && v(co, "location").contains(c.s("location"))
                    && matches(c, "companyScale", v(co, "companyScale")) && matches(c, "companyProperties", v(co, "companyProperties")) && atFair(c, v(co, "id")))
                list.add(co);
        newestFirst(list, "addTime");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> co : list) out.add(companyCard(co));
        return page(out, c);
    }

    private Object companyInfo(Call c) {
        String[] who = c.session();
        Map<String, String> co = st.find("company", "id", c.s("id"));
        if (co == null) throw new Fail("ERROR", "企业不存在");
        Map<String, Object> m = company(co);
        m.put("isFollow", st.find("follow", "role", who[0], "ownerId", who[1], "followType", "1", "followId", v(co, "id")) == null ? 0 : 1);
        return m;
    }

    private Object positionDetail(Call c) {
        String[] who = c.session();
        Map<String, String> p = st.find("position", "id", c.s("id"));
        if (p == null) throw new Fail("ERROR", "职位不存在");
        st.positions();
        return positionDetail(p, who);
    }

    /** followType 1 = company, 2 = position; kept per account and role (companies follow positions too). */
    private Object follow(Call c) {
        String[] who = c.session();
        String type = c.s("followType"), id = c.s("followId");
        if (st.find(type.equals("1") ? "company" : "position", "id", id) == null) throw new Fail("ERROR", "关注对象不存在");
        if (st.find("follow", "role", who[0], "ownerId", who[1], "followType", type, "followId", id) == null)
            st.insert("follow", "role", who[0], "ownerId", who[1], "followType", type, "followId", id);
        c.msg = "关注成功";
        return null;
    }

    private Object unfollow(Call c) {
        String[] who = c.session();
        st.t("follow").removeAll(st.all("follow", "role", who[0], "ownerId", who[1], "followType", c.s("followType"), "followId", c.s("followId")));
        c.msg = "已取消关注";
        return null;
    }

    private List<Map<String, String>> followed(Call c, String type) {
        List<Map<String, String>> rows = new ArrayList<>(st.all("follow", "role", "1", "ownerId", v(c.person(), "id"), "followType", type));
        newestFirst(rows, "addTime");
        return rows;
    }

    private Object followedPositions(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> f : followed(c, "2")) {
            Map<String, String> p = st.find("position", "id", v(f, "followId"));
            if (p == null) continue;
            Map<String, Object> m = position(p);
            m.putAll(o("companyPositionId", v(p, "id"), "recruitersNumber", v(p, "recruitersNumber"), "degreeName", st.name("degrees", v(p, "degreeClaims"), "degreeName"),
                    "yearClaimsName", st.name("yearClaims", v(p, "yearClaims"), "yearClaimsName")));
            out.add(m);
        }
        return page(out, c);
    }

    private Object followedCompanies(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> f : followed(c, "1")) {
            Map<String, String> co = st.find("company", "id", v(f, "followId"));
            if (co == null) continue;
            out.add(companyCard(co));
        }
        return page(out, c);
    }

    /** Delivering a résumé (resumeType 1); the profile must be complete first. */
    private Object apply(Call c) {
        Map<String, String> me = c.person();
        Map<String, String> p = st.find("position", "id", c.s("companyPositionId"));
        if (p == null || !st.isPublic(p)) throw new Fail("ERROR", "该职位已停止招聘");
        if (!complete(me)) throw new Fail("PERFECT_ERROR", "请先完善基本信息");
        Map<String, String> m = st.find("message", "personalId", me.get("id"), "companyPositionId", p.get("id"));
        if (m != null && "1".equals(v(m, "delivered"))) throw new Fail("ERROR", "您已投递过该职位");
        if (m == null) m = st.insert("message", "personalId", me.get("id"), "companyId", p.get("companyId"), "companyPositionId", p.get("id"),
                "companyPositionName", v(p, "companyPost"), "resumeType", "1");
        m.putAll(Store.row("delivered", "1", "updateTime", Store.now()));
        CompanyApi.notify(st, "company", p.get("companyId"), "收到新简历", v(me, "name") + "投递了职位“" + v(p, "companyPost") + "”。");
        c.msg = "投递成功";
        return null;
    }

    // ---- job fairs ----
    private Object fairDetail(Call c) {
        Map<String, String> f = st.find("fair", "id", c.s("jobFairId"));
        if (f == null) throw new Fail("ERROR", "招聘会不存在");
        return fair(f, st.find("booking", "jobFairId", f.get("id"), "personalId", v(c.person(), "id")));
    }

    private Object book(Call c) {
        Map<String, String> me = c.person();
        Map<String, String> f = st.find("fair", "id", c.s("jobFairId"));
        if (f == null) throw new Fail("ERROR", "招聘会不存在");
        if (!complete(me)) throw new Fail("PERFECT_ERROR", "请完善用户资料");
        if (fairState(f) == 2) throw new Fail("ERROR", "招聘会已结束");
        if (st.find("booking", "jobFairId", f.get("id"), "personalId", me.get("id")) != null) throw new Fail("ERROR", "您已预约该招聘会");
        st.insert("booking", "jobFairId", f.get("id"), "personalId", me.get("id"), "status", "2",
                "codeUrl", st.url("qr/fair-" + f.get("id") + "-person-" + me.get("id") + ".png"));
        CompanyApi.notify(st, "person", me.get("id"), "招聘会预约成功", "您已成功预约“" + v(f, "jobFairName") + "”，请凭二维码入场。");
        c.msg = "预约成功";
        return null;
    }

    private Object bookings(Call c) {
        String pid = v(c.person(), "id");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : st.all("booking", "personalId", pid)) list.add(st.find("fair", "id", b.get("jobFairId")));
        list.sort((a, b) -> v(b, "beginTime").compareTo(v(a, "beginTime")));
        return page(fairPage(list, "booking", "personalId", pid), c);
    }
}
