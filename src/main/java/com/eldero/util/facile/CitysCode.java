/*
 * Builds a lookup table from Chinese city and region names to nine-digit code strings, and builds
 * it again on every call to getCitysCode. The class holds no fields, so nothing is shared between
 * calls or instances. Each caller gets its own mutable HashMap and can change it without affecting
 * anyone else. Entries are written in blocks separated by blank lines, and within a block the
 * codes mostly share their leading digits, so the table reads as a set of groups rather than one
 * sorted list.
 */
package com.eldero.util.facile;

import java.util.HashMap;

public class CitysCode {

	/**
	 * Fills a new map with one put per place and returns it. Nothing is cached, so each call
	 * repeats every insertion, and a caller that looks names up often can keep the returned map
	 * instead of calling again. Lookups are exact string matches on the key, and get returns null
	 * for a name that is absent or written differently. For example, "甘孜" finds nothing because
	 * the entry is stored as "甘孜州".
	 */
	public HashMap<String, String> getCitysCode() {
		// The map starts at the default capacity and resizes several times while it is filled;
		// this affects speed only, not content. put replaces any earlier value for an equal key,
		// so a name written twice would keep only its last code.
		HashMap<String, String> citysMap = new HashMap<String, String>();

		// Beijing, Shanghai, Tianjin and Chongqing come first; their codes end in 00 rather than
		// the 01 that most later entries end with.
		citysMap.put("北京", "101010100");
		citysMap.put("上海", "101020100");
		citysMap.put("天津", "101030100");
		citysMap.put("重庆", "101040100");

		// Hong Kong and Macau are listed before the northeastern blocks even though their codes,
		// starting 10132 and 10133, sort later. Insertion order has no effect on a HashMap, so
		// this grouping only helps readers.
		citysMap.put("香港", "101320101");
		citysMap.put("澳门", "101330101");

		// From here each block's codes share a five-digit prefix, 10105 for this one, and the
		// following digits vary per city. Placing a new entry in the block whose prefix it carries
		// keeps that layout intact.
		citysMap.put("哈尔滨", "101050101");
		citysMap.put("齐齐哈尔", "101050201");
		citysMap.put("牡丹江", "101050301");
		citysMap.put("大庆", "101050901");
		citysMap.put("伊春", "101050801");

		citysMap.put("双鸭山", "101051301");
		citysMap.put("鹤岗", "101051201");
		citysMap.put("鸡西", "101051101");
		citysMap.put("佳木斯", "101050401");
		citysMap.put("七台河", "101051002");

		citysMap.put("黑河", "101050601");
		citysMap.put("绥化", "101050501");
		citysMap.put("大兴安岭", "101050701");

		citysMap.put("长春", "101060101");
		citysMap.put("延吉", "101060301");
		citysMap.put("吉林", "101060201");
		citysMap.put("白山", "101060901");
		citysMap.put("白城", "101060601");

		citysMap.put("四平", "101060401");
		citysMap.put("松原", "101060801");
		citysMap.put("辽源", "101060701");
		// Not every value ends in 01: 大安 holds 101060603 beside 白城 with 101060601. Values are
		// returned exactly as written, with no normalization or padding.
		citysMap.put("大安", "101060603");
		citysMap.put("通化", "101060501");

		citysMap.put("沈阳", "101070101");
		citysMap.put("大连", "101070201");
		citysMap.put("葫芦岛", "101071401");
		citysMap.put("盘锦", "101071301");
		citysMap.put("本溪", "101070501");

		citysMap.put("抚顺", "101070401");
		citysMap.put("铁岭", "101071101");
		citysMap.put("辽阳", "101071001");
		citysMap.put("营口", "101070801");
		citysMap.put("阜新", "101070901");

		citysMap.put("朝阳", "101071201");
		citysMap.put("锦州", "101070701");
		citysMap.put("丹东", "101070601");
		citysMap.put("鞍山", "101070301");

		citysMap.put("呼和浩特", "101080101");
		// 呼伦贝尔 and 海拉尔 further down differ only in the last digit, 101081000 versus 101081001, so
		// the two names give distinct codes.
		citysMap.put("呼伦贝尔", "101081000");
		citysMap.put("锡林浩特", "101080901");
		citysMap.put("包头", "101080201");
		citysMap.put("赤峰", "101080601");

		citysMap.put("海拉尔", "101081001");
		citysMap.put("乌海", "101080301");
		citysMap.put("鄂尔多斯", "101080701");
		citysMap.put("通辽", "101080501");

		citysMap.put("石家庄", "101090101");
		citysMap.put("唐山", "101090501");
		citysMap.put("张家口", "101090301");
		citysMap.put("廊坊", "101090601");
		citysMap.put("邢台", "101090901");

		citysMap.put("邯郸", "101091001");
		citysMap.put("沧州", "101090701");
		citysMap.put("衡水", "101090801");
		citysMap.put("承德", "101090401");

		citysMap.put("保定", "101090201");

		citysMap.put("秦皇岛", "101091101");

		// After the 10109 block the prefixes jump to 10118 and later come back to 10112 and 10110.
		// Blocks are therefore not in code order, and a scan for a prefix must cover the whole
		// map.
		citysMap.put("郑州", "101180101");
		citysMap.put("开封", "101180801");
		citysMap.put("洛阳", "101180901");
		citysMap.put("平顶山", "101180501");
		citysMap.put("焦作", "101181101");

		citysMap.put("鹤壁", "101181201");
		citysMap.put("新乡", "101180301");
		citysMap.put("安阳", "101180201");
		citysMap.put("濮阳", "101181301");
		citysMap.put("许昌", "101180401");

		citysMap.put("漯河", "101181501");
		citysMap.put("三门峡", "101181701");
		citysMap.put("南阳", "101180701");
		citysMap.put("商丘", "101181001");
		citysMap.put("信阳", "101180601");

		citysMap.put("周口", "101181401");

		citysMap.put("驻马店", "101181601");

		citysMap.put("济南", "101120101");
		citysMap.put("青岛", "101120201");
		citysMap.put("淄博", "101120301");
		citysMap.put("威海", "101121301");
		citysMap.put("曲阜", "101120701");

		citysMap.put("临沂", "101120901");
		citysMap.put("烟台", "101120501");
		citysMap.put("枣庄", "101121401");
		citysMap.put("聊城", "101121701");
		// 济宁 is given 101120701, the same value as 曲阜 above. Values are therefore not unique, and
		// a map inverted from this one by value would keep only one of those two names.
		citysMap.put("济宁", "101120701");

		citysMap.put("菏泽", "101121001");
		citysMap.put("泰安", "101120801");
		citysMap.put("日照", "101121501");
		citysMap.put("东营", "101121201");
		citysMap.put("德州", "101120401");

		citysMap.put("滨州", "101121101");

		citysMap.put("莱芜", "101121601");
		citysMap.put("潍坊", "101120601");

		citysMap.put("太原", "101100101");
		citysMap.put("阳泉", "101100301");
		citysMap.put("晋城", "101100601");
		citysMap.put("晋中", "101100401");
		citysMap.put("临汾", "101100701");

		citysMap.put("运城", "101100801");
		citysMap.put("长治", "101100501");
		citysMap.put("朔州", "101100901");
		citysMap.put("忻州", "101101001");

		citysMap.put("大同", "101100201");

		citysMap.put("吕梁", "101101101");

		// This block mixes prefecture-level entries ending in 01 with others such as 昆山 101190404
		// and 太仓 101190408 that share the 1011904 prefix of 苏州. A lookup returns the specific code
		// stored for that name, not the parent's.
		citysMap.put("南京", "101190101");
		citysMap.put("苏州", "101190401");
		citysMap.put("昆山", "101190404");
		citysMap.put("南通", "101190501");
		citysMap.put("太仓", "101190408");

		citysMap.put("吴县", "101190406");
		citysMap.put("徐州", "101190801");
		citysMap.put("宜兴", "101190203");
		citysMap.put("镇江", "101190301");
		citysMap.put("淮安", "101190901");

		citysMap.put("常熟", "101190402");
		citysMap.put("盐城", "101190701");
		citysMap.put("泰州", "101191201");
		citysMap.put("无锡", "101190201");
		citysMap.put("连云港", "101191001");

		citysMap.put("扬州", "101190601");
		citysMap.put("常州", "101191101");
		citysMap.put("宿迁", "101191301");

		citysMap.put("合肥", "101220101");
		citysMap.put("巢湖", "101221601");
		citysMap.put("蚌埠", "101220201");
		citysMap.put("安庆", "101220601");
		citysMap.put("六安", "101221501");

		citysMap.put("滁州", "101221101");
		citysMap.put("马鞍山", "101220501");
		citysMap.put("阜阳", "101220801");
		citysMap.put("宣城", "101221401");
		citysMap.put("铜陵", "101221301");

		citysMap.put("淮北", "101221201");
		citysMap.put("芜湖", "101220301");
		citysMap.put("毫州", "101220901");
		citysMap.put("宿州", "101220701");
		citysMap.put("淮南", "101220401");

		citysMap.put("池州", "101221701");

		citysMap.put("西安", "101110101");
		citysMap.put("韩城", "101110510");
		citysMap.put("安康", "101110701");
		citysMap.put("汉中", "101110801");
		citysMap.put("宝鸡", "101110901");

		// 咸阳 and 延安 below end in 00, like the four municipalities, while the rest of this block
		// ends in 01.
		citysMap.put("咸阳", "101110200");
		citysMap.put("榆林", "101110401");
		citysMap.put("渭南", "101110501");
		citysMap.put("商洛", "101110601");
		citysMap.put("铜川", "101111001");

		citysMap.put("延安", "101110300");

		citysMap.put("银川", "101170101");
		citysMap.put("固原", "101170401");
		citysMap.put("中卫", "101170501");
		citysMap.put("石嘴山", "101170201");
		citysMap.put("吴忠", "101170301");

		citysMap.put("兰州", "101160101");
		citysMap.put("白银", "101161301");
		citysMap.put("庆阳", "101160401");
		citysMap.put("酒泉", "101160801");
		citysMap.put("天水", "101160901");

		citysMap.put("武威", "101160501");
		citysMap.put("张掖", "101160701");
		citysMap.put("甘南", "101160204");
		citysMap.put("临夏", "101161101");
		citysMap.put("平凉", "101160301");

		citysMap.put("定西", "101160201");
		citysMap.put("金昌", "101160601");

		citysMap.put("西宁", "101150101");
		citysMap.put("海北", "101150801");
		citysMap.put("海西", "101150701");
		citysMap.put("黄南", "101150301");
		citysMap.put("果洛", "101150501");

		citysMap.put("玉树", "101150601");
		citysMap.put("海东", "101150201");
		citysMap.put("海南", "101150401");

		citysMap.put("武汉", "101200101");
		citysMap.put("宜昌", "101200901");
		citysMap.put("黄冈", "101200501");
		citysMap.put("恩施", "101201001");
		citysMap.put("荆州", "101200801");

		citysMap.put("神农架", "101201201");
		citysMap.put("十堰", "101201101");
		citysMap.put("咸宁", "101200701");
		citysMap.put("襄阳", "101200201");
		citysMap.put("孝感", "101200401");

		citysMap.put("随州", "101201301");
		citysMap.put("黄石", "101200601");
		citysMap.put("荆门", "101201401");
		citysMap.put("鄂州", "101200301");

		citysMap.put("长沙", "101250101");
		citysMap.put("邵阳", "101250901");
		citysMap.put("常德", "101250601");
		citysMap.put("郴州", "101250501");
		citysMap.put("吉首", "101251501");
		citysMap.put("株洲", "101250301");
		citysMap.put("娄底", "101250801");

		citysMap.put("湘潭", "101250201");
		citysMap.put("益阳", "101250701");
		citysMap.put("永州", "101251401");
		citysMap.put("岳阳", "101251001");
		citysMap.put("衡阳", "101250401");
		citysMap.put("怀化", "101251201");
		// 韶山 repeats 湘潭's value 101250201, which is a second case where two names share one code.
		citysMap.put("韶山", "101250201");
		citysMap.put("张家界", "101251101");

		citysMap.put("杭州", "101210101");
		citysMap.put("湖州", "101210201");
		citysMap.put("金华", "101210901");
		citysMap.put("宁波", "101210401");
		citysMap.put("丽水", "101210801");
		citysMap.put("绍兴", "101210501");
		citysMap.put("衢州", "101211001");
		citysMap.put("嘉兴", "101210301");
		citysMap.put("台州", "101210601");
		citysMap.put("舟山", "101211101");
		citysMap.put("温州", "101210701");

		citysMap.put("南昌", "101240101");
		citysMap.put("萍乡", "101240901");
		citysMap.put("九江", "101240201");
		citysMap.put("上饶", "101240301");
		citysMap.put("抚州", "101240401");
		citysMap.put("吉安", "101240601");
		citysMap.put("鹰潭", "101241101");
		citysMap.put("宜春", "101240501");
		citysMap.put("新余", "101241001");
		citysMap.put("景德镇", "101240801");
		citysMap.put("赣州", "101240701");
		// The Fujian entries follow straight after the Jiangxi ones with no blank line, yet their
		// prefix switches from 10124 to 10123. The blank lines are a reading aid only and do not
		// reliably mark where a prefix changes.
		citysMap.put("福州", "101230101");
		citysMap.put("厦门", "101230201");
		citysMap.put("龙岩", "101230701");
		citysMap.put("南平", "101230901");
		citysMap.put("宁德", "101230301");
		citysMap.put("莆田", "101230401");
		citysMap.put("泉州", "101230501");
		citysMap.put("三明", "101230801");
		citysMap.put("漳州", "101230601");

		citysMap.put("贵阳", "101260101");
		citysMap.put("安顺", "101260301");
		citysMap.put("赤水", "101260208");
		citysMap.put("遵义", "101260201");
		citysMap.put("铜仁", "101260601");
		citysMap.put("六盘水", "101260801");
		citysMap.put("毕节", "101260701");
		citysMap.put("凯里", "101260501");
		citysMap.put("都匀", "101260401");

		citysMap.put("成都", "101270101");
		citysMap.put("泸州", "101271001");
		citysMap.put("内江", "101271201");
		citysMap.put("凉山", "101271601");
		citysMap.put("阿坝", "101271901");
		citysMap.put("巴中", "101270901");
		citysMap.put("广元", "101272101");
		citysMap.put("乐山", "101271401");
		citysMap.put("绵阳", "101270401");
		citysMap.put("德阳", "101272001");
		citysMap.put("攀枝花", "101270201");
		citysMap.put("雅安", "101271701");
		citysMap.put("宜宾", "101271101");
		citysMap.put("自贡", "101270301");
		// The key carries the 州 suffix, unlike most names here. Callers must pass the name with
		// that suffix, because no trimming or suffix matching is done.
		citysMap.put("甘孜州", "101271801");
		citysMap.put("达州", "101270601");
		citysMap.put("资阳", "101271301");
		citysMap.put("广安", "101270801");
		citysMap.put("遂宁", "101270701");
		citysMap.put("眉山", "101271501");
		citysMap.put("南充", "101270501");

		citysMap.put("广州", "101280101");
		citysMap.put("深圳", "101280601");
		citysMap.put("潮州", "101281501");
		citysMap.put("韶关", "101280201");
		citysMap.put("湛江", "101281001");
		citysMap.put("惠州", "101280301");
		citysMap.put("清远", "101281301");
		citysMap.put("东莞", "101281601");
		citysMap.put("江门", "101281101");
		citysMap.put("茂名", "101282001");
		citysMap.put("肇庆", "101280901");
		citysMap.put("汕尾", "101282101");
		citysMap.put("河源", "101281201");
		citysMap.put("揭阳", "101281901");
		citysMap.put("梅州", "101280401");
		citysMap.put("中山", "101281701");
		citysMap.put("德庆", "101280905");
		citysMap.put("阳江", "101281801");
		citysMap.put("云浮", "101281401");
		citysMap.put("珠海", "101280701");
		citysMap.put("汕头", "101280501");
		// 佛山 ends in 00 (101280800), which differs from the 01 pattern of its neighbours.
		citysMap.put("佛山", "101280800");

		citysMap.put("南宁", "101300101");
		citysMap.put("桂林", "101300501");
		citysMap.put("阳朔", "101300510");
		citysMap.put("柳州", "101300301");
		citysMap.put("梧州", "101300601");
		citysMap.put("玉林", "101300901");
		citysMap.put("桂平", "101300802");
		citysMap.put("贺州", "101300701");
		citysMap.put("钦州", "101301101");
		citysMap.put("贵港", "101300801");
		citysMap.put("防城港", "101301401");
		citysMap.put("百色", "101301001");
		citysMap.put("北海", "101301301");
		citysMap.put("河池", "101301201");
		citysMap.put("来宾", "101300401");
		citysMap.put("崇左", "101300201");

		citysMap.put("昆明", "101290101");
		citysMap.put("保山", "101290501");
		citysMap.put("楚雄", "101290801");
		citysMap.put("德宏", "101291501");
		citysMap.put("红河", "101290301");
		citysMap.put("临沧", "101291101");
		citysMap.put("怒江", "101291201");
		citysMap.put("曲靖", "101290401");
		citysMap.put("思茅", "101290901");
		citysMap.put("文山", "101290601");
		citysMap.put("玉溪", "101290701");
		citysMap.put("昭通", "101291001");
		citysMap.put("丽江", "101291401");
		citysMap.put("大理", "101290201");

		citysMap.put("海口", "101310101");
		citysMap.put("三亚", "101310201");
		citysMap.put("儋州", "101310205");
		// 琼山 101310102 sits next to 海口 101310101 and differs only in the last two digits. Other
		// entries in this block such as 通什 101310222 share the 1013102 prefix of 三亚.
		citysMap.put("琼山", "101310102");
		citysMap.put("通什", "101310222");
		citysMap.put("文昌", "101310212");

		citysMap.put("乌鲁木齐", "101130101");
		citysMap.put("阿勒泰", "101131401");
		citysMap.put("阿克苏", "101130801");
		citysMap.put("昌吉", "101130401");
		citysMap.put("哈密", "101131201");
		citysMap.put("和田", "101131301");
		citysMap.put("喀什", "101130901");
		citysMap.put("克拉玛依", "101130201");
		citysMap.put("石河子", "101130301");
		citysMap.put("塔城", "101131101");
		citysMap.put("库尔勒", "101130601");
		citysMap.put("吐鲁番", "101130501");
		citysMap.put("伊宁", "101131001");

		citysMap.put("拉萨", "101140101");
		citysMap.put("阿里", "101140701");
		citysMap.put("昌都", "101140501");
		citysMap.put("那曲", "101140601");
		citysMap.put("日喀则", "101140201");
		citysMap.put("山南", "101140301");
		citysMap.put("林芝", "101140401");

		// Taipei and Kaohsiung form the last block, with prefix 10134.
		citysMap.put("台北", "101340101");
		citysMap.put("高雄", "101340201");

		// The map is returned without wrapping, so callers may add, remove or overwrite entries.
		// Such changes stay in that one returned instance, because the next call rebuilds
		// everything from scratch.
		return citysMap;
	}

}
