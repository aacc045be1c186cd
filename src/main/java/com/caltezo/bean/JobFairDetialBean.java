package com.caltezo.bean;

/**
 * A job fair as the job seeker sees it. isJobFair: 0 not started, 1 running, else over;
 * isAppoint: 0 not booked, 1 pending, 2 booked (codeUrl is then the entry code).
 */
public class JobFairDetialBean {
    private String jobFairName;
    private String beginTime;
    private String endTime;
    private String address;
    private String lat;
    private String lon;
    private String image;
    private String codeUrl;
    private String shareCount;
    private int isJobFair;
    private int isAppoint;

    public String getJobFairName() {
        return jobFairName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getImage() {
        return image;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getShareCount() {
        return shareCount;
    }

    public int isJobFair() {
        return isJobFair;
    }

    public int isAppoint() {
        return isAppoint;
    }
}
