/*
 * Parses a province, city and district XML stream into a CityData tree. Provinces form the
 * returned list, cities go into each province's getCitys(), and districts go into each city's
 * getCitys(). Attributes are read by position (id, then name, then parent id), and parents are
 * located by numeric index. The input must therefore number provinces from 1 and give each
 * province's cities consecutive ids.
 */
package com.solrolin.util;

import android.util.Xml;

import com.solrolin.model.CityData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取xml文件解析类
 */
public class XmlUtil {

	public static List<CityData> readMenuXML(InputStream is) throws Exception {
		// 首先获得一个XmlPullParser对象
		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(is, "UTF-8");

		List<CityData> list = null;
		CityData city = new CityData();

		// read the XML document
		int eventType = parser.getEventType(); // 判断类型
		// 还没有省份：第一个区就切换到第一个省份（cases 0）
		int cases = -1;
		int index, temp;
		int cit_temp = 0;
		int mcit_temp = 1;
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<CityData>();
				break;

			case XmlPullParser.START_TAG:

				if (city != null) {

					if ("Province".equals(parser.getName())) { // 获取开始标签的名称
						city = new CityData();
						city.setId(parser.getAttributeValue(0));
						city.setName(parser.getAttributeValue(1));
						list.add(city);
					}
					if ("City".equals(parser.getName())) {
						city = new CityData();
						city.setId(parser.getAttributeValue(0));
						city.setName(parser.getAttributeValue(1));
						city.setPid(parser.getAttributeValue(2));
						// A City with pid 3 goes into the third province in the list, at index 2.
						index = Integer.parseInt(parser.getAttributeValue(2)) - 1;
						list.get(index).getCitys().add(city);
					}
					if ("District".equals(parser.getName())) {
						city = new CityData();
						city.setId(parser.getAttributeValue(0));
						city.setName(parser.getAttributeValue(1));
						city.setCid(parser.getAttributeValue(2));
						// cit_temp and mcit_temp hold the last and first city ids of the province
						// at index cases. Example: the first province has cities 1 to 3, so a
						// district with cid 2 exceeds cit_temp 0, cases becomes 0, the bounds
						// become 3 and 1, and the district lands at city index 1. A later cid 4
						// exceeds 3 and moves the bounds to the next province.
						temp = Integer.parseInt(city.getCid());
						// 城市编号超出当前省份范围时切换到下一个省份
						if(temp <= cit_temp){
							list.get(cases).getCitys().get(temp - mcit_temp).getCitys().add(city);
						}else{
							cases += 1;
							cit_temp = Integer.parseInt(list.get(cases).getCitys().get(list.get(cases).getCitys().size() - 1).getId());
							mcit_temp = Integer.parseInt(list.get(cases).getCitys().get(0).getId());
							list.get(cases).getCitys().get(temp - mcit_temp).getCitys().add(city);
						}
					}
				}
				break;

			}
			eventType = parser.next(); // 循环所有内容
		}

		return list;
	}

}
