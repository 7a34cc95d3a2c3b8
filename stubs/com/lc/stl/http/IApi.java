package com.lc.stl.http;

/**
 * Stand-in for the maker's base library (not available here): a platform API a request client
 * can send. Not generic: callers hold it raw (com.lc.lib.http.http.LCApi implements it).
 */
public interface IApi {
}
