/*
 * Holds one JSON array as a literal string, in the shape of a server list of lottery entries;
 * nothing in this class parses it. The array has three objects. Each has flat string fields plus
 * two fields whose values are themselves JSON encoded as escaped strings.
 */
package com.example.android.soccerscore.model;

public class CpTypeModel {

   /**
    * The "lottery" value of each element is a JSON object inside a string, and "lottery_limit" is
    * a JSON array inside a string. Reading it therefore takes two parse passes: first the outer
    * array, then each inner string. Two elements have an empty "[]" limit list and the middle one
    * has a single limit object. Editing the literal means keeping every layer of backslash
    * escaping intact, or the inner parse fails.
    */
   String param = "[{\"id\":\"18\",\"app_id\":\"YOUR_APP_ID\",\"package_name\":\"com.cn4444\",\"lottery_id\":\"11\",\"create_time\":\"1513668992\",\"modify_time\":\"1513668992\",\"sort\":null,\"lottery\":\"{\\\"id\\\":\\\"11\\\",\\\"name\\\":\\\"3D\\\\u8bd5\\\\u673a\\\\u53f7\\\",\\\"icon\\\":\\\"AppIcon\\\\\\/5a38c107b0556.jpg\\\",\\\"type\\\":\\\"0\\\",\\\"detial\\\":\\\"\\\\u6bcf\\\\u5468:7 \\\\u671f\\\",\\\"play\\\":\\\"\\\\u6bcf\\\\u5468:7 \\\\u671f\\\",\\\"create_time\\\":\\\"1513668871\\\",\\\"modify_time\\\":\\\"0\\\",\\\"delete_type\\\":\\\"0\\\",\\\"date\\\":\\\"\\\\u6bcf\\\\u65e5\\\",\\\"date_type\\\":\\\"0\\\"}\",\"lottery_limit\":\"[]\"},{\"id\":\"19\",\"app_id\":\"YOUR_APP_ID\",\"package_name\":\"com.cn4444\",\"lottery_id\":\"10\",\"create_time\":\"1513668997\",\"modify_time\":\"1513668997\",\"sort\":null,\"lottery\":\"{\\\"id\\\":\\\"10\\\",\\\"name\\\":\\\"3D\\\",\\\"icon\\\":\\\"AppIcon\\\\\\/5a38c06aeab4a.jpg\\\",\\\"type\\\":\\\"0\\\",\\\"detial\\\":\\\"\\\\u6bcf\\\\u5468:7 \\\\u671f\\\",\\\"play\\\":\\\"3D\\\",\\\"create_time\\\":\\\"1513668714\\\",\\\"modify_time\\\":\\\"0\\\",\\\"delete_type\\\":\\\"0\\\",\\\"date\\\":\\\"\\\\u5f00\\\\u5956\\\\u661f\\\\u671f:\\\\u6bcf\\\\u65e5\\\",\\\"date_type\\\":\\\"0\\\"}\",\"lottery_limit\":\"[{\\\"id\\\":\\\"1\\\",\\\"number\\\":\\\"10\\\",\\\"no_1\\\":\\\"1\\\",\\\"no_2\\\":\\\"2\\\",\\\"no_3\\\":\\\"3\\\",\\\"no_4\\\":\\\"4\\\",\\\"no_5\\\":\\\"5\\\",\\\"no_6\\\":\\\"6\\\",\\\"no_7\\\":\\\"7\\\",\\\"no_8\\\":\\\"\\\",\\\"no_9\\\":\\\"\\\",\\\"no_10\\\":\\\"\\\",\\\"no_11\\\":\\\"\\\",\\\"no_12\\\":\\\"\\\",\\\"no_13\\\":\\\"\\\",\\\"no_14\\\":\\\"\\\",\\\"lottery_id\\\":\\\"10\\\",\\\"dateline\\\":\\\"\\\",\\\"modify_time\\\":null}]\"},{\"id\":\"20\",\"app_id\":\"YOUR_APP_ID\",\"package_name\":\"com.cn4444\",\"lottery_id\":\"8\",\"create_time\":\"1513672846\",\"modify_time\":\"1513672846\",\"sort\":null,\"lottery\":\"{\\\"id\\\":\\\"8\\\",\\\"name\\\":\\\"\\\\u4e03\\\\u661f\\\\u5f69\\\",\\\"icon\\\":\\\"AppIcon\\\\\\/5a38b4050708c.jpg\\\",\\\"type\\\":\\\"0\\\",\\\"detial\\\":\\\"\\\\u975e\\\\u5e38\\\\u597d\\\\u73a9\\\",\\\"play\\\":\\\"\\\\u53ef\\\\u4ee5\\\\u9009\\\\u62e97\\\\u4e2a\\\\u7403\\\",\\\"create_time\\\":\\\"1513665541\\\",\\\"modify_time\\\":\\\"0\\\",\\\"delete_type\\\":\\\"0\\\",\\\"date\\\":\\\"1\\\",\\\"date_type\\\":\\\"0\\\"}\",\"lottery_limit\":\"[]\"}]";
}
