package com.lc.btl.lf.bean;

import java.io.Serializable;

/**
 * Stand-in for the maker's base library (not available here): base class of the request and
 * answer beans sent to the platform (serialised field by field as JSON).
 */
public class DataInfo implements Serializable {
}
