// Stands in for the app's backend: turns stored rows into the JSON shapes the app's beans read.
package com.solnevan.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class Shapes {
    final Store st;

    Shapes(Store st) {
        this.st = st;
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A plain ArrayList (Gson cannot build adapters for the JDK's private list classes on newer JDKs). */
    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static String v(Map<String, String> r, String k) {
        return r == null ? "" : r.getOrDefault(k, "");
    }

    static int n(Map<String, String> r, String k) {
        return Store.num(v(r, k));
    }

    /** Copies the listed fields as strings (the app's *List beans hold only strings). */
    static Map<String, Object> strings(Map<String, String> r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, v(r, k));
        return m;
    }

    static Map<String, Object> with(Map<String, Object> m, Object... kv) {
        m.putAll(o(kv));
        return m;
    }

    /** PageHelper-style page; without pageNo in the request every row is returned. */
    static Map<String, Object> page(List<?> rows, Backend.Call c) {
        int total = rows.size();
        int size = c.has("pageNo") ? Math.max(1, c.n("pageSize") > 0 ? c.n("pageSize") : 10) : Math.max(1, total);
        int no = Math.max(1, c.n("pageNo"));
        int pages = (total + size - 1) / size;
        int from = Math.min(total, (no - 1) * size);
        List<?> list = new ArrayList<>(rows.subList(from, Math.min(total, from + size)));
        List<Integer> nums = new ArrayList<>();
        // navigatepageNums here lists every page number from 1 to pages, even past the
        // navigatePages value of 8 given below; PageHelper's PageInfo lists all pages only up to
        // navigatePages and otherwise a window of at most that many numbers around the current
        // page.
        for (int i = 1; i <= pages; i++) nums.add(i);
        return o("list", list, "total", total, "pageNum", no, "pageSize", size, "size", list.size(), "pages", pages,
                "startRow", list.isEmpty() ? 0 : from + 1, "endRow", from + list.size(), "prePage", no > 1 ? no - 1 : 0,
                "nextPage", no < pages ? no + 1 : 0, "isFirstPage", no == 1, "isLastPage", no >= pages,
                "hasPreviousPage", no > 1, "hasNextPage", no < pages, "navigatePages", 8, "navigatepageNums", nums,
                "navigateFirstPage", pages > 0 ? 1 : 0, "navigateLastPage", pages, "firstPage", pages > 0 ? 1 : 0, "lastPage", pages);
    }

    static void newestFirst(List<Map<String, String>> rows, String timeKey) {
        rows.sort((a, b) -> {
            int t = v(b, timeKey).compareTo(v(a, timeKey));
            return t != 0 ? t : n(b, "id") - n(a, "id");
        });
    }

    boolean complete(Map<String, String> p) {
        for (String k : new String[]{"name", "sex", "birthday", "highestDegree", "placeDistrict", "workYear", "email"})
            if (v(p, k).isEmpty()) return false;
        return true;
    }

    String categoryName(String id) {
        return st.name("positionCategories", id, "postCategoryName");
    }

    // ---- accounts ----
    Map<String, Object> userInfo(Map<String, String> p, Map<String, String> co) {
        Map<String, String> a = co == null ? null : st.find("account", "companyId", v(co, "id"));
        return o("userId", p != null ? v(p, "id") : v(a, "id"), "personalId", v(p, "id"), "companyId", v(co, "id"),
                "nickname", p != null ? v(p, "name") : v(a, "username"), "name", v(p, "name"), "companyName", v(co, "companyName"),
                "age", Store.age(v(p, "birthday")), "sex", v(p, "sex"), "birthday", v(p, "birthday"), "workYear", v(p, "workYear"),
                "yearClaimsTime", v(p, "workYear"), "education", st.name("degrees", v(p, "highestDegree"), "degreeName"),
                "image", p != null ? v(p, "image") : v(co, "companyLogo"), "highestDegree", v(p, "highestDegree"),
                "industryId", v(co, "industryId"), "corporateRepresentative", v(co, "corporateRepresentative"),
                "positionDesired", v(p, "positionDesired"), "isJob", v(p, "isJob"), "isAuth", p != null ? v(p, "isAuth") : v(co, "isAuth"),
                "username", p != null ? v(p, "phone") : v(a, "username"), "codeUrl", p != null ? v(p, "codeUrl") : v(co, "codeUrl"));
    }

    // ---- the seeker's own résumé (UserBean: strings only) ----
    Map<String, Object> userBean(Map<String, String> p) {
        String pid = v(p, "id");
        List<Object> works = new ArrayList<>(), edus = new ArrayList<>(), projects = new ArrayList<>(), skills = new ArrayList<>(), certs = new ArrayList<>();
        for (Map<String, String> r : st.all("work", "personalId", pid)) {
            Map<String, Object> m = strings(r, "id", "personalId", "placeWorkName", "holdOffice", "entryTimeStr", "leaveTimeStr", "programIntroduction", "addTime", "updateTime");
            works.add(with(m, "entryTime", v(r, "entryTimeStr"), "leaveTime", v(r, "leaveTimeStr")));
        }
        for (Map<String, String> r : st.all("education", "personalId", pid)) {
            Map<String, Object> m = strings(r, "id", "personalId", "highSchool", "specialty", "degree", "isAbroad", "schoolStartTimeStr", "schoolEndTimeStr", "addTime", "updateTime");
            edus.add(with(m, "schoolStartTime", v(r, "schoolStartTimeStr"), "schoolEndTime", v(r, "schoolEndTimeStr")));
        }
        for (Map<String, String> r : st.all("project", "personalId", pid)) {
            Map<String, Object> m = strings(r, "id", "personalId", "projectsName", "projectsType", "content", "beginTimeStr", "endTimeStr", "addTime", "updateTime");
            projects.add(with(m, "beginTime", v(r, "beginTimeStr"), "endTime", v(r, "endTimeStr"), "researchTime", v(r, "beginTimeStr"),
                    "researchTimeStr", v(r, "beginTimeStr") + " 至 " + v(r, "endTimeStr"), "isHost", "0", "projectsCount", "0"));
        }
        for (Map<String, String> r : st.all("skill", "personalId", pid))
            skills.add(strings(r, "id", "personalId", "skillId", "skillName", "mastery", "addTime", "updateTime"));
        for (Map<String, String> r : st.all("certificate", "personalId", pid))
            certs.add(strings(r, "id", "personalId", "certificateId", "certificateName", "score", "getTime", "addTime", "updateTime"));
        Map<String, Object> data = strings(p, "id", "image", "phone", "name", "selfEvaluation", "isJob", "placeDistrict", "highestDegree", "birthday",
                "email", "sex", "isAuth", "positionDesired", "location", "positionSalaryMin", "positionSalaryMax", "codeUrl", "resumeUrl", "resumeName", "workYear");
        String cat = v(p, "positionDesired");
        data.putAll(o("personId", pid, "age", Store.age(v(p, "birthday")), "positionDesiredName", categoryName(cat),
                "placePosition", st.categoryParent(cat), "placePositionName", categoryName(st.categoryParent(cat)), "postCategoryName", categoryName(cat)));
        return o("personalData", data, "personalWorkList", works, "personalEducationList", edus, "personalProjectsList", projects,
                "personalSkillList", skills, "personalCertificateList", certs);
    }

    // ---- a résumé as a company sees it (RcDetailBean: PersonalDataz + PersonalWork lists with int ids) ----
    Map<String, Object> resume(Map<String, String> p, String companyId) {
        Map<String, Object> own = userBean(p);
        String cat = v(p, "positionDesired");
        Map<String, Object> data = o("id", n(p, "id"), "personId", n(p, "id"), "userId", n(p, "id"), "name", v(p, "name"),
                "image", v(p, "image"), "phone", v(p, "phone"), "email", v(p, "email"), "sex", n(p, "sex"), "age", Store.age(v(p, "birthday")),
                "birthday", v(p, "birthday"), "highestDegree", v(p, "highestDegree"), "isJob", n(p, "isJob"), "isPolitic", 0,
                "companyMessageId", 0, "jobFairId", 0, "openid", 0, "personalType", 1, "personalIntroduce", v(p, "selfEvaluation"),
                "selfEvaluation", v(p, "selfEvaluation"), "placeDistrict", v(p, "placeDistrict"),
                "placeDistrictList", list((Object[]) v(p, "placeDistrict").split("-")), "placePosition", Store.num(st.categoryParent(cat)),
                "placePositionList", list(), "placePositionName", categoryName(st.categoryParent(cat)), "placeWork", "",
                "positionCity", v(p, "location"), "location", v(p, "location"), "positionProvince", "", "positionDesired", Store.num(cat),
                "positionDesiredList", list(Store.num(st.categoryParent(cat)), Store.num(cat)), "positionDesiredName", categoryName(cat),
                "positionSalaryMin", v(p, "positionSalaryMin"), "positionSalaryMax", v(p, "positionSalaryMax"), "positionSalary", "",
                "resumeName", v(p, "resumeName"), "resumeType", "1", "resumeUrl", v(p, "resumeUrl"), "score", "",
                "yearClaimsTimeStr", v(p, "workYear"), "yearClaimsStr", v(p, "workYear"), "shareCount", "0",
                "isFollow", st.find("companyFollow", "companyId", companyId, "personalId", v(p, "id")) == null ? 0 : 1);
        Map<String, Object> out = o("personalData", data, "personalPatentList", new ArrayList<>(), "personalDissertationList", new ArrayList<>(),
                "personalMonographDataList", new ArrayList<>(), "personalPositionalList", new ArrayList<>());
        for (String list : new String[]{"personalWorkList", "personalEducationList", "personalProjectsList", "personalSkillList", "personalCertificateList"}) {
            List<Object> rows = new ArrayList<>();
            for (Object e : (List<?>) own.get(list)) {
                @SuppressWarnings("unchecked") Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) e);
                for (String k : new String[]{"id", "personalId", "degree", "isAbroad", "isHost", "skillId", "certificateId"})
                    if (r.containsKey(k)) r.put(k, Store.num((String) r.get(k)));
                rows.add(r);
            }
            out.put(list, rows);
        }
        return out;
    }

    /** Talent card: RcChildBean, or JobFairPerson for a fair's visitors (positionalList differs in type). */
    Map<String, Object> talent(Map<String, String> p, boolean fairPerson) {
        String cat = v(p, "positionDesired");
        return o("id", n(p, "id"), "userId", n(p, "id"), "talentId", 0, "name", v(p, "name"), "image", v(p, "image"), "sex", n(p, "sex"),
                "age", Store.age(v(p, "birthday")), "birthday", v(p, "birthday"), "highestDegree", v(p, "highestDegree"),
                "graduateSchool", 0, "positionDesired", Store.num(cat), "positionDesiredName", categoryName(cat),
                "yearClaimsTimeStr", v(p, "workYear"), "yearClaimsTime", v(p, "workYear"), "positionSalaryMin", v(p, "positionSalaryMin"),
                "positionSalaryMax", v(p, "positionSalaryMax"), "personalIntroduce", v(p, "selfEvaluation"), "location", v(p, "location"),
                "address", v(p, "placeDistrict"), "placeWork", "", "technical", "", "isPolitic", 0, "patentCount", 0, "dissertationCount", 0,
                "monographCount", 0, "projectsCount", st.all("project", "personalId", v(p, "id")).size(),
                "positionalList", fairPerson ? "" : new ArrayList<>());
    }

    // ---- companies ----
    int openPositions(String companyId) {
        int count = 0;
        for (Map<String, String> p : st.positions()) if (companyId.equals(v(p, "companyId")) && st.isPublic(p)) count++;
        return count;
    }

    Map<String, Object> companyCard(Map<String, String> co) {
        return o("id", v(co, "id"), "companyId", v(co, "id"), "companyName", v(co, "companyName"), "companyLogo", v(co, "companyLogo"),
                "scaleName", st.name("companyScales", v(co, "companyScale"), "scaleName"), "industryName", st.industryName(v(co, "industryId")),
                "salarySum", String.valueOf(openPositions(v(co, "id"))), "companyWelfareList", Store.split(v(co, "companyWelfareList")),
                "companyWelfare", v(co, "companyWelfareList"), "workCity", v(co, "location"), "baseInfoTagList", new ArrayList<>(),
                "recruitersNumber", 0, "recruitersStatus", 0, "yearClaims", 0);
    }

    /** CompanyDataBean / CompanyDetialBean fields. */
    Map<String, Object> company(Map<String, String> co) {
        Map<String, Object> m = strings(co, "address", "businessLicense", "businessScope", "codeUrl", "companyEmail", "companyIntroduce",
                "companyLogo", "companyName", "companyPhone", "companyShortName", "corporateRepresentative", "errorContent", "foundTimeStr",
                "location", "operationPeriod", "registeredCapital", "registeredUnit", "registeredCity");
        String[] city = (v(co, "registeredCity") + ",,,").split(",", -1);
        List<Object> products = new ArrayList<>();
        for (Map<String, String> r : st.all("product", "companyId", v(co, "id"))) products.add(product(r));
        m.putAll(o("id", n(co, "id"), "companyId", n(co, "id"), "userId", n(st.find("account", "companyId", v(co, "id")), "id"),
                "companyScale", n(co, "companyScale"), "companyProperties", n(co, "companyProperties"), "industryId", n(co, "industryId"),
                "industryIdList", list(n(co, "industryId")), "isAuth", n(co, "isAuth"), "isManage", 0,
                "industryName", st.industryName(v(co, "industryId")), "scaleName", st.name("companyScales", v(co, "companyScale"), "scaleName"),
                "companyWelfareList", Store.split(v(co, "companyWelfareList")), "companyProductList", products,
                "baseInfoOne", "", "baseInfoScore", "", "baseInfoTagList", new ArrayList<>(), "companyCeo", "", "errorType", "",
                "headquartersCity", "", "headquartersCityList", new ArrayList<>(), "registeredCapitalStr", v(co, "registeredCapital") + v(co, "registeredUnit"),
                "registeredProvince", city[0], "registeredProvinceName", city[0], "registeredCityName", city[1],
                "registeredArea", city[2], "registeredAreaName", city[2], "shareCount", "0", "pageNo", 0, "pageSize", 0));
        return m;
    }

    Map<String, Object> product(Map<String, String> r) {
        return o("id", n(r, "id"), "companyId", n(r, "companyId"), "productName", v(r, "productName"), "productLogo", v(r, "productLogo"),
                "productIntroduce", v(r, "productIntroduce"), "addTime", v(r, "addTime"), "updateTime", v(r, "updateTime"));
    }

    // ---- positions ----
    /** Position card (Position bean) and the CompanyPosBeans fields of a company's own list. */
    Map<String, Object> position(Map<String, String> p) {
        Map<String, String> co = st.find("company", "id", v(p, "companyId"));
        return o("id", v(p, "id"), "companyId", v(p, "companyId"), "companyName", v(co, "companyName"), "companyLogo", v(co, "companyLogo"),
                "companyPost", v(p, "companyPost"), "companyPostSalaryMin", v(p, "companyPostSalaryMin"), "companyPostSalaryMax", v(p, "companyPostSalaryMax"),
                "salaryType", v(p, "salaryType"), "taxType", "", "companyPostTime", v(p, "companyPostTime"), "companyPushTime", v(p, "companyPostTime"),
                "addTime", v(p, "addTime"), "updateTime", v(p, "updateTime"), "degreeClaims", String.valueOf(n(p, "degreeClaims")), "yearClaims", n(p, "yearClaims"),
                "recruitersNumber", n(p, "recruitersNumber"), "recruitersStatus", n(p, "recruitersStatus"), "isAuth", n(p, "isAuth"),
                "isPush", n(p, "isPush"), "errorContent", v(p, "errorContent"), "errorType", "", "location", v(p, "location"), "workCity", v(p, "location"),
                "workArea", v(p, "address"), "address", v(p, "address"), "companyPostCategory", n(p, "companyPostCategory"),
                "industryName", st.industryName(v(co, "industryId")), "scaleName", st.name("companyScales", v(co, "companyScale"), "scaleName"),
                "baseInfoTagList", Store.split(v(p, "companyPostWelfare")), "baseInfoScore", "", "companyWelfare", v(co, "companyWelfareList"),
                "companyWelfareList", Store.split(v(co, "companyWelfareList")), "salarySum", String.valueOf(openPositions(v(p, "companyId"))),
                "deliveryCount", st.all("message", "companyPositionId", v(p, "id"), "delivered", "1").size(),
                "followCount", st.all("follow", "followType", "2", "followId", v(p, "id")).size(), "isReview", 0, "sourceType", 0);
    }

    /** PositionDetailBean; isFollow/isSend are for the caller. */
    Map<String, Object> positionDetail(Map<String, String> p, String[] who) {
        Map<String, String> co = st.find("company", "id", v(p, "companyId"));
        String cat = v(p, "companyPostCategory");
        Map<String, Object> m = position(p);
        m.putAll(o("id", n(p, "id"), "companyId", n(p, "companyId"), "companyIntroduce", v(co, "companyIntroduce"),
                "companyPostCategoryList", list(Store.num(st.categoryParent(cat)), Store.num(cat)),
                "companyPostCategoryName", categoryName(cat), "companyPostIntroduce", v(p, "companyPostIntroduce"),
                "companyPostWelfare", v(p, "companyPostWelfare"), "pushTime", v(p, "pushTime"), "pushCount", v(p, "pushCount"),
                "degreeClaims", n(p, "degreeClaims"), "companyScale", st.name("companyScales", v(co, "companyScale"), "scaleName"),
                "companyProperties", st.name("companyProperties", v(co, "companyProperties"), "properties"), "companyUrl", "",
                "companyDivisionList", new ArrayList<>(), "divisionList", new ArrayList<>(), "terCompanyDataAvgSalaries", new ArrayList<>(),
                "terCompanyDataScaleSalaries", new ArrayList<>(), "baseInfoTagList", Store.split(v(p, "companyPostWelfare")), "shareCount", "0",
                "isFollow", st.find("follow", "role", who[0], "ownerId", who[1], "followType", "2", "followId", v(p, "id")) == null ? 0 : 1,
                "isSend", "1".equals(who[0]) && st.find("message", "personalId", who[1], "companyPositionId", v(p, "id"), "delivered", "1") != null ? 1 : 0));
        return m;
    }

    // ---- interview messages (FaceBeanItem) ----
    Map<String, Object> message(Map<String, String> m) {
        Map<String, String> p = st.find("position", "id", v(m, "companyPositionId"));
        Map<String, Object> out = strings(m, "addTime", "updateTime", "companyPositionName", "contact", "phone", "interviewTime", "interviewAddress",
                "messageContent", "invitationTime", "acceptTime", "refuseTime", "interviewingTime", "employmentTime", "failedTime");
        out.putAll(o("id", n(m, "id"), "personalId", n(m, "personalId"), "companyId", n(m, "companyId"), "companyPositionId", n(m, "companyPositionId"),
                "resumeType", n(m, "resumeType"), "extendId", 0, "isToday", v(m, "updateTime").startsWith(Store.now().substring(0, 10)) ? "1" : "0",
                "name", v(st.find("person", "id", v(m, "personalId")), "name"), "companyName", v(st.find("company", "id", v(m, "companyId")), "companyName"),
                "companyPostSalaryMin", v(p, "companyPostSalaryMin"), "companyPostSalaryMax", v(p, "companyPostSalaryMax"), "salaryType", v(p, "salaryType"),
                "companyPostTime", v(p, "companyPostTime"), "degreeClaims", n(p, "degreeClaims"), "yearClaims", n(p, "yearClaims"),
                "recruitersNumber", n(p, "recruitersNumber"), "workCity", v(p, "location")));
        return out;
    }

    // ---- job fairs ----
    static int fairState(Map<String, String> f) {
        String now = Store.now();
        return now.compareTo(v(f, "beginTime")) < 0 ? 0 : now.compareTo(v(f, "endTime")) <= 0 ? 1 : 2;
    }

    /** One shape for every fair bean (ZphChildBean, ZPHBean, JobFairDetialBean, ZphDetailBean); {@code mine} is the caller's booking. */
    Map<String, Object> fair(Map<String, String> f, Map<String, String> mine) {
        Map<String, Object> m = strings(f, "jobFairName", "beginTime", "endTime", "address", "lat", "lon", "image", "content", "platformName");
        m.putAll(o("id", n(f, "id"), "jobFairId", n(f, "id"), "isJobFair", fairState(f), "isAppoint", n(mine, "status"), "isAuth", n(mine, "status"),
                "codeUrl", v(mine, "codeUrl"), "boothNo", v(mine, "boothNo"), "jobFairTotal", n(f, "jobFairTotal"),
                "jobFairCount", st.all("registration", "jobFairId", v(f, "id")).size(), "shareCount", "0", "errorContent", "", "errorType", ""));
        return m;
    }

    List<Map<String, String>> fairs(String table, String owner, String id, Backend.Call c) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : st.t("fair")) {
            boolean booked = st.find(table, "jobFairId", v(f, "id"), owner, id) != null;
            String want = c.s("isAppoint");
            if (v(f, "jobFairName").contains(c.s("jobFairName")) && (want.isEmpty() || want.equals("0") != booked)
                    && (c.s("jobFairId").isEmpty() || c.s("jobFairId").equals(v(f, "id")))) out.add(f);
        }
        out.sort((a, b) -> v(b, "beginTime").compareTo(v(a, "beginTime")));
        return out;
    }

    List<Object> fairPage(List<Map<String, String>> fairs, String table, String owner, String id) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> f : fairs) out.add(fair(f, st.find(table, "jobFairId", v(f, "id"), owner, id)));
        return out;
    }
}
