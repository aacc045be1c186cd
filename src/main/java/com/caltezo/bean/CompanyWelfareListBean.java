/*
 * Wraps a single list of strings behind a getter and setter; the list reference is stored and
 * returned as is.
 */
package com.caltezo.bean;

import java.util.List;

public class CompanyWelfareListBean {
    private List<String> companyWelfareList;

    public List<String> getCompanyWelfareList() {
        return companyWelfareList;
    }

    public void setCompanyWelfareList(List<String> companyWelfareList) {
        this.companyWelfareList = companyWelfareList;
    }
}
