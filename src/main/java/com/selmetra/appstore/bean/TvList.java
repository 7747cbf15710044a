/*
 * Serializable channel list: a server string, ids, a menu from integer keys to strings, and
 * Channel entries. All fields are public and null until assigned.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TvList implements Serializable {

    public static final long serialVersionUID = 1L;
    public String server;
    public ArrayList<Integer> ids;
    public HashMap<Integer, String> menu;
    public ArrayList<Channel> channels;

}
