package com.caltezo.network.recyclerview;

/**
 * A row of a list grouped by OperaTItleItem: rows with the same time share one section title.
 */
public interface OperaTitleBean {
    String getTime();
}
