/*
 * Holds app-wide settings and session state as public static fields that any class can read, and,
 * for all but DEBUG, DO_VC and PAGESIZE, overwrite at runtime. The mutable fields start as null,
 * false, zero, an empty string or an empty collection, so readers must handle those start values.
 * Nothing here synchronizes access, so a write made on one thread is not guaranteed to be visible
 * on another.
 */
package com.zaldevo.imooc.logic.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Const {

	public static final boolean DEBUG = true;
	 public static final boolean DO_VC=false;
	public static final int PAGESIZE = 10;
	public static boolean isLogined = false;//用户是否登录
	/**
	 * LOGIN_ID and LOGINID are separate fields; assigning one leaves the other unchanged.
	 */
	public static String LOGIN_ID = null;// 用户登录后的id

	public static String DOWNURL = null;
	
	public static boolean IS_ZQ = false;
	
	public static String LOGIN_TYPE=null;//用户登录类型
	
    public static String CURRENT_PATH_DE;
	
	public static String CURRENT_PATH_AB;
	
	public static Boolean WHATYPALYBACKGROUP=false;
	
	public static String SFPDownloadUrl;
	
	public static int position=0;

	/**
	 * Starts as a zero-length array, so loops over it do nothing until it is replaced.
	 */
	public static String [] SENDMAIL = {};
	
	//显示用户名
	public static boolean SHOW_USERNAME = false;
	
	public static String USERNAME = null;
	
	public static String PASSWORD = null;
	
	public static boolean  IS_SY = false;
	
	public static boolean CAN_REGESIT = true;
	
	public static boolean isVIP = false;
	
	public static boolean IS_XHW = false;
	
	public static String SITE_LOCAL_URL = null;
	
	public static String BASE_PATH = null;
	
	public static String SITECODE = null;
	
	public static String ITEMTYPE = null;
	
	public static boolean IS_YOUXUN_DEAF = false;
	
	public static String UNTYXLLOGINTOKEN = null;
	
	public static  String MY_OWN_SITECODE =null;
	
	public static boolean COLLECTION_CRASH_COMPANY =false;
	
	public static String SFP_VIDEO = null;
	
	public static String SFP_SCREEN=null;
	
	public static boolean DISPLAY_SPEED = true;
	
	public static String SITENAME = null;
	
	public static String LOGINID = null;
	
	public static boolean AUTOLOGIN = false;
	
	/**
	 * Raw, untyped list: element types are not checked on insertion, so readers must cast what
	 * they take out.
	 */
	public static  List list = new ArrayList() ;
	
	public static String LEARNSPACEADRESS = null;
	
	public static String COOKIE_KEY = "";
	
	public static String JSESSIONID_KEY = "";
	
	public static String COOKIE_VALUE = null ;
	
	public static String failNum = "";
	
	public static String Screct="CHANGE_ME_SECRET";

	public static boolean FIRST = true;
	
	public static String SECTION_ID  = null;
	
	public static boolean IS_XL = false;
	
	public static String ITEM_ID = null;
	
	public static boolean DSTATE = true;
	
	//用于存储自测习题的对应题目个数
	public static Map<String, Integer> ZICE_NUM_MAP = new HashMap<String, Integer>();
	
	public static boolean isBan = false;
	
	/**
	 * isLogin is independent of isLogined above; setting one does not update the other.
	 */
	public static boolean isLogin = false;
	
	
}
