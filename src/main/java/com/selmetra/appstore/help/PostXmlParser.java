/*
 * Turns XML responses read from an InputStream into the app store's entity objects (push items,
 * page info, app details, categories, version updates, send status and an icon URL) using a pull
 * parser. Each public parse method gets its parser from getXmlParser, walks events until
 * END_DOCUMENT, matches start tags by name (ignoring case everywhere except getAppImageUrl) and
 * reads leaf values with nextText(). A container start tag creates the object that later leaf tags
 * fill, so the container must open before its fields, and matching end tags hand finished objects
 * to the result. Parse, I/O and NullPointerException failures are printed and swallowed, so
 * callers get null or a partly filled result instead of an exception. getAppCategoriyInfos also
 * rebuilds a copy of the category XML and hands it to FileUtil.writeXml when
 * FileUtil.versionXmlVerify returns false for the document's version.
 */
package com.selmetra.appstore.help;

import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.entity.CategoryInfo;
import com.selmetra.appstore.entity.PageInfo;
import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.util.FileUtil;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml 解析
 */
public class PostXmlParser {
    

    /**
     * pull 方式解析xml 获取识屏推送
     * 
     * @param inputStream xml src
     * @return Object[] : [0] PageInfo, [1] ArrayList&lt;PushInfo&gt;
     */
    public static final Object[] getPushInfos(InputStream inputStream) {
        // Stays null until a data start tag is seen, so input without one returns null; once
        // created, slot 0 is filled when INFO closes and slot 1 when data closes, so an exception
        // midway can return an array with either slot still null.
        Object[] appInfoTotal = null; // 装 PageInfo对象 和 PushInfo list

        PageInfo pageInfo = null; // 装PageInfo对象
        ArrayList<PushInfo> pushInfoArray = null; // 装PushInfo对象
        // Holds the item being filled between a foobar start tag and its end tag and is null
        // outside that span, so item field tags outside a foobar element raise the
        // NullPointerException caught below and end the parse.
        PushInfo pushInfo = null;
        try {
            XmlPullParser parser = getXmlParser(inputStream);
            if (parser != null) {
                // The parser begins on START_DOCUMENT; each pass handles one event and the call to
                // next() at the bottom of the loop advances to the following one.
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();

                            // data opens the whole response and allocates both the result array
                            // and the list that foobar end tags append to; a second data start
                            // would replace both.
                            if (name.equalsIgnoreCase("data")) {
                                appInfoTotal = new Object[2];
                                pushInfoArray = new ArrayList<PushInfo>();
                                break;
                            }
                            /*
                             * INFO
                             */
                            if (name.equalsIgnoreCase("INFO")) {
                                // Reuses the current PageInfo if INFO repeats before it closes;
                                // the END_TAG branch clears it after publishing, so a later INFO
                                // block builds a new object.
                                if (pageInfo == null) {
                                    pageInfo = new PageInfo();
                                }
                                break;
                            }
                            // 当前页应显示的条数 COUNT
                            if (name.equalsIgnoreCase("COUNT")) {
                                // nextText() returns the element's text and leaves the parser on
                                // that element's END_TAG, which next() then steps past, so the
                                // END_TAG branch below never sees leaf elements read this way.
                                pageInfo.setPageCurItemNum(Utils.parserStrToInt(parser.nextText()));
                                break;
                            }
                            if (name.equalsIgnoreCase("PAGECOUNT")) {
                                // 该页有多少条数据 PAGECOUNT
                                pageInfo.setPageItemNum(Utils.parserStrToInt(parser.nextText()));
                                break;
                            }
                            if (name.equalsIgnoreCase("PAGE")) {
                                // 当前页数 PAGE
                                pageInfo.setPageCurNum(Utils.parserStrToInt(parser.nextText()));
                                break;
                            }
                            if (name.equalsIgnoreCase("PAGESIZE")) {
                                // 总页数 PAGESIZE
                                pageInfo.setPageTotal(Utils.parserStrToInt(parser.nextText()));
                                break;
                            }

                            // 推送的ID pushID
                            if (name.equalsIgnoreCase("pushID")) {
                                pushInfo.setApkPushId(parser.nextText());
                                break;
                            }
                            // 应用的ID apkID
                            if (name.equalsIgnoreCase("apkID")) {
                                pushInfo.setApkId(parser.nextText());
                                break;
                            }
                            // 应用的名称 apkname
                            if (name.equalsIgnoreCase("apkname")) {
                                pushInfo.setApkName(parser.nextText());
                                break;
                            }

                            // 推送状态 pushstatus
                            if (name.equalsIgnoreCase("pushstatus")) {
                                pushInfo.setApkPushStatus(Utils.parserStrToInt(parser.nextText()));
                                break;
                            }

                            // foobar starts one push item; every item tag that follows writes into
                            // this object until the matching end tag moves it into the list.
                            if (name.equalsIgnoreCase("foobar")) {
                                pushInfo = new PushInfo();
                                break;
                            }

                            // 应用的logo 图标 icon
                            if (name.equalsIgnoreCase("ming")) {
                                // The ming element carries the icon URL here, in both app parsers
                                // and in getAppImageUrl.
                                pushInfo.setApkLogoUrl(parser.nextText());
                                break;
                            }

                            // 版本号 versionCode
                            if (name.equalsIgnoreCase("versioncode")) {
                                pushInfo.setApkVersionCode(Utils.parserStrToInt(parser.nextText()));
                                break;
                            }

                            // 应用的大小 size
                            if (name.equalsIgnoreCase("size")) {
                                pushInfo.setApkSize(parser.nextText());
                                break;
                            }

                            // 应用的push时间 updatetime
                            if (name.equalsIgnoreCase("updatetime")) {
                                // 以时间戳的方式返回
                                pushInfo.setApkPushTime(Utils.parserStrToLong(parser.nextText()));
                                break;
                            }

                            if (name.equalsIgnoreCase("apkfilename")) {
                                pushInfo.setApkFileName(parser.nextText());
                                break;
                            }

                            // 应用的下载地址 downloadUrl
                            if (name.equalsIgnoreCase("url")) {
                                pushInfo.setApkDownloadUrl(parser.nextText());
                                break;
                            }
                            // 版本号名称 bb
                            if (name.equalsIgnoreCase("bb")) {
                                pushInfo.setApkVersionName(parser.nextText());
                                break;
                            }
                            // 应用的包名 packageName
                            if (name.equalsIgnoreCase("packageName")) {
                                pushInfo.setApkPackageName(parser.nextText());
                                break;
                            }
                            break;
                        case XmlPullParser.END_TAG: {
                            // An INFO or data end tag with no earlier data start finds the result
                            // array null and ends the parse through the caught
                            // NullPointerException; clearing each local after publishing makes the
                            // next container start from a fresh object.
                            if (parser.getName().equalsIgnoreCase("foobar")) {
                                pushInfoArray.add(pushInfo);
                                pushInfo = null;
                            } else if (parser.getName().equalsIgnoreCase("INFO")) {
                                appInfoTotal[0] = pageInfo;
                                pageInfo = null;
                            } else if (parser.getName().equalsIgnoreCase("data")) {
                                appInfoTotal[1] = pushInfoArray;
                                pushInfoArray = null;
                            }
                            break;
                        }
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            // Each failure is only printed; the method then returns whatever the result array
            // holds at that moment, or null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return appInfoTotal;
    }
    
    /**
     * 获取识屏推送的发送状态 
     * 
     * @param inputStream xml src
     * @return int[] : [0] error, [1] status
     */
    
    public static final int[] getPushStatus(InputStream inputStream) {   
        // Stays null when getXmlParser returns null; otherwise a two-slot array whose slots stay 0
        // when the matching tag is absent.
        int[] porsts = null;
        try {
            XmlPullParser parser = getXmlParser(inputStream);
            if (parser != null) {
                int eventType = parser.getEventType();
                porsts = new int[2];
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG: {
                            String name = parser.getName();                      

                            // error and status are matched at any depth; if one repeats, the last
                            // value read wins, e.g. status 1 followed by status 2 yields 2 in slot
                            // 1.
                            if (name.equalsIgnoreCase("error")) {
                                porsts[0]= Utils.parserStrToInt(parser.nextText());
                                break;
                            }
                            if (name.equalsIgnoreCase("status")) {
                                porsts[1] = Utils.parserStrToInt(parser.nextText());
                                break;
                            }
                            break;
                        }
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            // A failure after allocation returns the array with only the slots already read
            // filled.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        
        
        return porsts;
    }

    /**
     * pull 方式解析xml 获取指定应用的信息
     * 
     * @param inputStream xml src
     * @return AppInfo appInfo 类
     */
    public static final AppInfo getAppInfo(InputStream inputStream) {
        // One AppInfo is created at the data start tag and filled in place; a null return means no
        // data tag was reached before the end or a failure.
        AppInfo appInfoTotal = null; // 装appInfo对象

        try {
            XmlPullParser parser = getXmlParser(inputStream);
            if (parser != null) {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if (name.equalsIgnoreCase("data")) {
                            appInfoTotal = new AppInfo();
                            break;
                        }

                        // key and imgpath are wrappers: breaking without nextText() lets the
                        // parser descend into their children, which are handled as ordinary tags
                        // on later events.
                        if (name.equalsIgnoreCase("key")) {
                            break;
                        }
                        
                        if (name.equalsIgnoreCase("imgpath")) {
                            break;
                        }
                        // Each foobar element adds one capture entry, so several foobar elements
                        // give several captures in document order.
                        if (name.equalsIgnoreCase("foobar")) {
                            //应用的captures
                            appInfoTotal.addAppCaptures(parser.nextText());
                            break;
                        }

                        // 应用的ID id
                        if (name.equalsIgnoreCase("id")) {
                            appInfoTotal.setAppId(parser.nextText());
                            break;
                        }

                        // 应用的名称 name
                        if (name.equalsIgnoreCase("name")) {
                            appInfoTotal.setAppName(parser.nextText());
                            break;
                        }
                        // 应用的logo 图标 icon
                        if (name.equalsIgnoreCase("ming")) {
                            appInfoTotal.setAppIconUrl(parser.nextText());
                            break;
                        }
                        // 应用评分 score
                        if (name.equalsIgnoreCase("score")) {
                            // score and price are parsed as floats through Utils.parserStrToFloat,
                            // while downloadCount and versionCode go through Utils.parserStrToInt.
                            appInfoTotal.setAppScore(Utils.parserStrToFloat(parser.nextText()));
                            break;
                        }
                        // 应用的价格 price
                        if (name.equalsIgnoreCase("price")) {
                            appInfoTotal.setAppPrice(Utils.parserStrToFloat(parser.nextText()));
                            break;
                        }
                        // 应用的类型 type
                        if (name.equalsIgnoreCase("type")) {
                            appInfoTotal.setAppType(parser.nextText());
                            break;
                        }
                        // 应用的大小 size
                        if (name.equalsIgnoreCase("size")) {
                            appInfoTotal.setAppSize(parser.nextText());
                            break;
                        }
                        // 应用的更新时间 updatetime
                        if (name.equalsIgnoreCase("updatetime")) {
                            // The update time is kept as the raw string here, whereas getPushInfos
                            // converts its updatetime text to a long.
                            appInfoTotal.setAppUpdateTime(parser.nextText());
                            break;
                        }
                        // 应用的下载次数 downloadCount
                        if (name.equalsIgnoreCase("downloadCount")) {
                            appInfoTotal.setAppDownloadNum(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        // 应用的描述 desc
                        if (name.equalsIgnoreCase("desc")) {
                            appInfoTotal.setAppDescription(parser.nextText());
                            break;
                        }
                        // 应用的下载地址 downloadUrl
                        if (name.equalsIgnoreCase("url")) {
                            appInfoTotal.setAppDownloadUrl(parser.nextText());
                            break;
                        }
                        // 应用的版本号名称 bb
                        if (name.equalsIgnoreCase("bb")) {
                            appInfoTotal.setAppVersionName(parser.nextText());
                            break;
                        }
                        // 应用的要求 sygj
                        if (name.equalsIgnoreCase("sygj")) {
                            appInfoTotal.setAppRequired(parser.nextText());
                            break;
                        }
                        // kfz 开发者 Own
                        if (name.equalsIgnoreCase("kfz")) {
                            appInfoTotal.setAppOwn(parser.nextText());
                            break;
                        }
                        // 应用的版本号 versionCode
                        if (name.equalsIgnoreCase("versionCode")) {
                            appInfoTotal.setAppVersionCode(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        // 应用的包名 packageName
                        if (name.equalsIgnoreCase("packageName")) {
                            appInfoTotal.setAppPackageName(parser.nextText());
                            break;
                        }

                        break;
                    // Nothing is done on end tags because the single result object is filled in
                    // place and needs no hand-off.
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return appInfoTotal;
    }
    /**
     * pull 方式解析xml 获取应用分类信息
     *
     * @param inputStream xml src
     * @return list<CategoryInfo> appInfoTotal 
     */
    public static final ArrayList<CategoryInfo> getAppCategoriyInfos(InputStream inputStream) throws IOException {
    	
        // Created at the data start tag and grown by one entry each time a foobar element closes.
        ArrayList<CategoryInfo> categoryInfoArray = null; // 装categoryInfo对象
        CategoryInfo categoryInfo = null;
        // Called before the try block; getXmlParser handles its own setup errors and returns null
        // for a null stream or failed setup, in which case the method returns null without
        // parsing.
        XmlPullParser parser = getXmlParser(inputStream);
        // Set when FileUtil.versionXmlVerify returns false for the document's version; while set,
        // every handled tag is echoed into sb so a copy of the document can be written out after
        // parsing.
        boolean ispass = false;
        StringBuffer sb = null;
        try {
        if (parser != null) {
                int eventType = parser.getEventType();
                // Default used when the data element carries no attributes; otherwise only the
                // first attribute's value is taken, whatever that attribute is called.
                String version = "1.0";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        String single = null;
                        if (name.equalsIgnoreCase("data")) {
                        	//category version
                        	if (parser.getAttributeCount() > 0) {
                        		version = parser.getAttributeValue(0);
                        	}
							// For example <data ver="3"> gives version "3"; if
							// FileUtil.versionXmlVerify("3") returns false, the copy is built and
							// later written under "3", and if it returns true nothing is copied.
							if (!FileUtil.versionXmlVerify(version)) {
								ispass = true;
							} else {
								ispass = false;
							}
                        	if (ispass) {
	                        	// A fresh buffer starts with an XML declaration and reopens data
	                        	// with all its attributes, each followed by a space, e.g. <data
	                        	// ver="3"> becomes <data ver="3" >.
	                        	sb = new StringBuffer();
	                        	sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	                        	sb.append("<" + name + " ");
	                        	int length = parser.getAttributeCount();
	                        	
	                        	for (int j=0; j<length; j++ ) {
	                        		sb.append(parser.getAttributeName(j));
	                        		sb.append("=\"");
	                        		sb.append(parser.getAttributeValue(j)+"\" ");
	                        	}
	                        	sb.append(">");
                        	}
                        	categoryInfoArray =  new ArrayList<CategoryInfo>(10);
                            break;
                        }
                        // Each foobar opens one category; its first attribute value, if any,
                        // becomes the category type, and the copy keeps every attribute, e.g.
                        // <foobar type="game">.
                        if (name.equalsIgnoreCase("foobar")) {
                        	categoryInfo = new CategoryInfo();
                        	//type
                        	int length = parser.getAttributeCount();
                        	if (length > 0) {
                        		categoryInfo.setCategoryType(parser.getAttributeValue(0));
                        	}
                        	if (ispass) {
                        		sb.append("<" + name );
	                        	for (int j=0; j < length; j++ ) {
	                        		sb.append(" " + parser.getAttributeName(j));
	                        		sb.append("=\"");
	                        		sb.append(parser.getAttributeValue(j)+"\"");
	                        	}
	                        	sb.append(">");
                        	} 
                            break;
                        }
                        if (name.equalsIgnoreCase("name")) {
                            // name, url, term and bg are read with nextText(), which consumes
                            // their end tags, so these branches write both the opening and the
                            // closing tag into the copy themselves.
                            single = parser.nextText();
                        	categoryInfo.setCategoryName(single);
                        	if (ispass) {
                        		sb.append("<" + name + ">");
                        		sb.append(single);
                        		sb.append("</" + name + ">");
                        	}
                            break;
                        }
                        if (name.equalsIgnoreCase("url")) {
                            single = parser.nextText();
                        	categoryInfo.setCategoryUrl(single);
                        	if (ispass) {
                        		sb.append("<" + name + ">");
                        		// nextText() returns the text with entities already decoded. "&"
                        		// is turned back into "&amp;" so the written copy stays
                        		// well-formed XML, for example a=1&b=2 becomes a=1&amp;b=2.
                        		sb.append(single.replace("&", "&amp;"));
                        		sb.append("</" + name + ">");
                        	}
                            break;
                        }
                        // icon only wraps term elements, so just its opening tag is written here
                        // and its closing tag is added by the END_TAG branch when the loop reaches
                        // it.
                        if (name.equalsIgnoreCase("icon")) {
                        	if (ispass) {
                        		sb.append("<" + name + ">");
                        	}
                        	break;
                        }
                        // Each term adds one icon entry to the current category, so a category's
                        // icons keep document order.
                        if (name.equalsIgnoreCase("term")) {
                            single = parser.nextText();
                        	categoryInfo.addCategoryIcon(single);
                        	if (ispass) {
                        		sb.append("<" + name + ">");
                            	sb.append(single);
                            	sb.append("</" + name + ">");
                        	}
                            break;
                        }
                        
                        if (name.equalsIgnoreCase("bg")) {
                            single = parser.nextText();
                        	categoryInfo.setCategoryTypeBg(single);
                        	if (ispass) {
                        		sb.append("<" + name + ">");
                            	sb.append(single);
                            	sb.append("</" + name + ">");
                        	}
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG: {
                    	// Every end tag the loop actually sees (data, foobar, icon, or any tag not
                    	// read through nextText()) is echoed into the copy to close what the
                    	// start-tag branch opened.
                    	String tagName = parser.getName();
                    	Logo.v("end-tag", tagName);
                    	if (ispass) {
                    		sb.append("</" + tagName + ">");
                    	}
						if (tagName.equalsIgnoreCase("foobar")) {
							// Requires the earlier "data" start that created categoryInfoArray;
							// otherwise the NullPointerException ends the parse.
							categoryInfoArray.add(categoryInfo);
							categoryInfo = null;
						}
                        break;
                    }
                    }
                    eventType = parser.next();
                }
                // Reached only when the loop hits END_DOCUMENT; an exception jumps past this call,
                // so a copy is written only after the whole document parsed.
                if (sb != null) {
                	FileUtil.writeXml(sb.toString(), version);
                }
        }
        } catch (XmlPullParserException e) {
            // Failures are printed and the list built so far, or null, is returned; IOException
            // from the parse is handled here rather than reaching the caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        	e.printStackTrace();
        }
        return categoryInfoArray;
    }
    
    /**
     * pull 方式解析xml 获取应用分类信息
     * 
     * @param inputStream xml src
     * @return list<CategoryInfo> appInfoTotal 
     */
    public static final ArrayList<CategoryInfo> getAppCategoriyInfosNoWrite(InputStream inputStream) {
        // Same category parse as getAppCategoriyInfos but with no version check and no copy
        // written, and it also accepts img elements as icon entries.
        ArrayList<CategoryInfo> categoryInfoArray = null; // 装categoryInfo对象
        CategoryInfo categoryInfo = null;
        try {
            XmlPullParser parser = getXmlParser(inputStream);
            if (parser != null) {
                int eventType = parser.getEventType();
                
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        String single = null;
                        if (name.equalsIgnoreCase("data")) {
                        	categoryInfoArray =  new ArrayList<CategoryInfo>(10);
                            break;
                        }
                        if (name.equalsIgnoreCase("foobar")) {
                        	categoryInfo = new CategoryInfo();
                        	//type
                        	int length = parser.getAttributeCount();
                        	if (length > 0) {
                        		categoryInfo.setCategoryType(parser.getAttributeValue(0));
                        	}
                            break;
                        }
                        if (name.equalsIgnoreCase("name")) {
                            single = parser.nextText();
                        	categoryInfo.setCategoryName(single);
                        	break;
                        }
                        if (name.equalsIgnoreCase("url")) {
                            single = parser.nextText();
                        	categoryInfo.setCategoryUrl(single);
                            break;
                        }
                        // icon is only a wrapper; its term children are read on later events.
                        if (name.equalsIgnoreCase("icon")) {
                        	break;
                        }
                        if (name.equalsIgnoreCase("term")) {
                            single = parser.nextText();
                        	categoryInfo.addCategoryIcon(single);
                            break;
                        }
                        
                        if (name.equalsIgnoreCase("bg")) {
                            single = parser.nextText();
                        	categoryInfo.setCategoryTypeBg(single);
                            break;
                        }
                        // img text goes through the same addCategoryIcon as term, so both kinds
                        // end up in one icon list in document order.
                        if (name.equalsIgnoreCase("img")) {
                        	single = parser.nextText();
                        	categoryInfo.addCategoryIcon(single);
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG: {
                    	String tagName = parser.getName();
                    	Logo.v("end-tag", tagName);
						// A category joins the list only when its foobar element closes, which
						// needs the list created by an earlier data start tag.
						if (tagName.equalsIgnoreCase("foobar")) {
							categoryInfoArray.add(categoryInfo);
							categoryInfo = null;
						}
                        break;
                    }
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return categoryInfoArray;
    }
    
    /**
     * pull 方式解析xml 获取版本更新信息
     * 
     * @param inputStream xml src
     * @return AppInfo appInfo 类
     */
    public static final AppInfo getVersionUpdate(InputStream inputStream) {
        // Built at the data start tag and filled in place from versioncode, name, url, versionname
        // and details; null is returned when no data tag is reached.
        AppInfo appInfoTotal = null; // 装appInfo对象

        try {
            XmlPullParser parser = getXmlParser(inputStream);
            if (parser != null) {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if (name.equalsIgnoreCase("data")) {
                            appInfoTotal = new AppInfo();
                            break;
                        }
                                             
                        // 版本号 versionCode
                        if (name.equalsIgnoreCase("versioncode")) {
                            appInfoTotal.setAppVersionCode(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        // 更新后的名字
                        if (name.equalsIgnoreCase("name")) {
                            appInfoTotal.setAppName(parser.nextText());
                            break;
                        }
                        // 下载地址 downloadUrl
                        if (name.equalsIgnoreCase("url")) {
                            appInfoTotal.setAppDownloadUrl(parser.nextText());
                            break;
                        }
                        // 更新后 versionName
                        if (name.equalsIgnoreCase("versionname")) {
                            appInfoTotal.setAppVersionName(parser.nextText());
                            break;
                        }

                        // 更新内容 details
                        if (name.equalsIgnoreCase("details")) {
                            // The update's details text is stored as the app description.
                            appInfoTotal.setAppDescription(parser.nextText());
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return appInfoTotal;
    }

    /**
     * pull 方式解析xml 获取应用信息
     * 
     * @param inputStream xml src
     * @return Object[] : [0] PageInfo, [1] ArrayList&lt;AppInfo&gt;
     */
    public static final Object[] getAppInfos(InputStream inputStream) {
        // Two-slot result as in getPushInfos: slot 0 receives the PageInfo when INFO closes and
        // slot 1 the app list when ROWS closes; here the list is created by ROWS rather than by
        // data.
        Object[] appInfoTotal = null; // 装 PageInfo对象 和 AppInfo list

        PageInfo pageInfo = null; // 装PageInfo对象
        ArrayList<AppInfo> appInfoArray = null; // 装AppInfo对象
        AppInfo appInfo = null;
        try {
            XmlPullParser parser = getXmlParser(inputStream);
            if (parser != null) {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if (name.equalsIgnoreCase("data")) {
                            appInfoTotal = new Object[2];
                            break;
                        }
                        /*
                         * INFO
                         */
                        if (name.equalsIgnoreCase("INFO")) {
                            if (pageInfo == null) {
                                pageInfo = new PageInfo();
                            }
                        	break;
                        }
                        // key is a wrapper whose children are processed as ordinary tags on later
                        // events.
                        if (name.equalsIgnoreCase("key")) {
                            break;
                        }
                        // 当前页应显示的条数 COUNT
                        if (name.equalsIgnoreCase("COUNT")) {
                            pageInfo.setPageCurItemNum(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("PAGECOUNT")) {
                            // 该页有多少条数据 PAGECOUNT
                            pageInfo.setPageItemNum(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("PAGE")) {
                            // 当前页数 PAGE
                            pageInfo.setPageCurNum(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        if (name.equalsIgnoreCase("PAGESIZE")) {
                            // 总页数 PAGESIZE
                            pageInfo.setPageTotal(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }

                        /*
                         * ROWS
                         */
                        if (name.equalsIgnoreCase("ROWS")) {
                            // The capacity of 20 is only a sizing hint; each ROWS start makes a
                            // new list, so a second ROWS block starts empty and its close
                            // overwrites slot 1.
                            appInfoArray = new ArrayList<AppInfo>(20);
                            break;
                        }
                        // foobar begins one app; the field tags below write into it until its end
                        // tag adds it to the list.
                        if (name.equalsIgnoreCase("foobar")) {
                            appInfo = new AppInfo();
                            break;
                        }                     

                        // 应用的ID id
                        if (name.equalsIgnoreCase("id")) {
                            appInfo.setAppId(parser.nextText());
                            break;
                        }

                        // 应用的名称 name
                        if (name.equalsIgnoreCase("name")) {
                            appInfo.setAppName(parser.nextText());
                            break;
                        }
                        // 应用的logo 图标 icon
                        if (name.equalsIgnoreCase("ming")) {
                            appInfo.setAppIconUrl(parser.nextText());
                            break;
                        }
                        // 应用评分 score
                        if (name.equalsIgnoreCase("score")) {
                            appInfo.setAppScore(Utils.parserStrToFloat(parser.nextText()));
                            break;
                        }
                        // 应用的价格 price
                        if (name.equalsIgnoreCase("price")) {
                            appInfo.setAppPrice(Utils.parserStrToFloat(parser.nextText()));
                            break;
                        }
                        // 应用的类型 type
                        if (name.equalsIgnoreCase("type")) {
                            appInfo.setAppType(parser.nextText());
                            break;
                        }
                        // 应用的大小 size
                        if (name.equalsIgnoreCase("size")) {
                            appInfo.setAppSize(parser.nextText());
                            break;
                        }
                        // 应用的更新时间 updatetime
                        if (name.equalsIgnoreCase("updatetime")) {
                            appInfo.setAppUpdateTime(parser.nextText());
                            break;
                        }
                        // 应用的下载次数 downloadCount
                        if (name.equalsIgnoreCase("downloadCount")) {
                            appInfo.setAppDownloadNum(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        // 应用的描述 desc
                        if (name.equalsIgnoreCase("desc")) {
                            appInfo.setAppDescription(parser.nextText());
                            break;
                        }
                        // 应用的下载地址 downloadUrl
                        if (name.equalsIgnoreCase("url")) {
                            appInfo.setAppDownloadUrl(parser.nextText());
                            break;
                        }
                        // 应用的版本号名称 bb
                        if (name.equalsIgnoreCase("bb")) {
                            appInfo.setAppVersionName(parser.nextText());
                            break;
                        }
                        // 应用的要求 sygj
                        if (name.equalsIgnoreCase("sygj")) {
                            appInfo.setAppRequired(parser.nextText());
                            break;
                        }
                        // kfz 开发者 Own
                        if (name.equalsIgnoreCase("kfz")) {
                            appInfo.setAppOwn(parser.nextText());
                            break;
                        }
                        // 应用的版本号 versionCode
                        if (name.equalsIgnoreCase("versionCode")) {
                            appInfo.setAppVersionCode(Utils.parserStrToInt(parser.nextText()));
                            break;
                        }
                        // 应用的包名 packageName
                        if (name.equalsIgnoreCase("packageName")) {
                            appInfo.setAppPackageName(parser.nextText());
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG: {
                        // A foobar end adds the finished app, INFO publishes the page info into
                        // slot 0 and ROWS publishes the list into slot 1; any of these without the
                        // earlier data or ROWS start ends the parse through the caught
                        // NullPointerException.
                        if (parser.getName().equalsIgnoreCase("foobar")) {
                            appInfoArray.add(appInfo);
                            appInfo = null;
                        } else if (parser.getName().equalsIgnoreCase("INFO")) {
                            appInfoTotal[0] = pageInfo;
                            pageInfo = null;
                        } else if (parser.getName().equalsIgnoreCase("ROWS")) {
                            appInfoTotal[1] = appInfoArray;
                            appInfoArray = null;
                        }
                    	break;
                    }
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return appInfoTotal;
    }

    /**
     * 解析xml文件, 返回一个XMLpull对象
     * @param inputStream
     */
	public static XmlPullParser getXmlParser(InputStream inputStream) {
		
		// Returns null when the stream is null or when factory or parser setup throws
		// XmlPullParserException, and every caller checks for null before walking events.
		XmlPullParser pullParser = null;
	    if (inputStream != null) {
	        try {
	            XmlPullParserFactory pullParserFactory = XmlPullParserFactory
	                    .newInstance();
	            // With namespace awareness getName() returns the local name, so the name matches
	            // in the callers apply to the tag without any prefix.
	            pullParserFactory.setNamespaceAware(true);
	            pullParser = pullParserFactory.newPullParser();
	            // The input encoding is fixed to UTF-8 for every caller rather than left for the
	            // parser to detect.
	            pullParser.setInput(inputStream, "UTF-8");
	        } catch (XmlPullParserException e) {
	            e.printStackTrace();
	        }
	    }
	    return pullParser;
	}
	
	/**
	 * @param inputStream xml src
	 * @return 返回最后一个ming标签的内容(logo的地址)
	 */
	public static String getAppImageUrl(InputStream inputStream) {
	   // Stays null when no ming element is found, when the stream is null or when the parse fails
	   // before one is read.
	   String result = null;
	   try {
		   XmlPullParser parser = getXmlParser(inputStream);
		   if (parser == null) {
			   return null;
		   }
		   int  eventType = parser.getEventType();
		   while (eventType != XmlPullParser.END_DOCUMENT) {
			   switch (eventType) {
			   case XmlPullParser.START_TAG:
				   String name = parser.getName();  
				   // Matched with case-sensitive equals, unlike the other methods; each ming
				   // element overwrites the result, so with two elements holding a and b the
				   // method returns b.
				   if ("ming".equals(name)) {
					   result = parser.nextText();
				   }
			   }
			   eventType = parser.next();
		   }
	   } catch (Exception e) {
		   // Any exception is printed and the last URL read before it, or null, is returned.
		   e.printStackTrace();
	   }
	   return result;
	}
}
