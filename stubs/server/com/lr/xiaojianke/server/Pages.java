// Stand-in for the app's backend (test support only): the static HTML pages the app opens by URL.
package com.lr.xiaojianke.server;

/** Static pages: statistics (its script reads the token from location.hash), privacy terms, licence. */
final class Pages {
    private Pages() {}

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static String statistics() {
        String body = "<div id=\"stats\">加载中…</div>\n<script>\n"
                + "(function(){\n"
                + "  var h = location.hash || '', q = h.indexOf('?') >= 0 ? h.substring(h.indexOf('?') + 1) : '';\n"
                + "  var p = {}; q.split('&').forEach(function(kv){ var i = kv.indexOf('=');\n"
                + "    if (i > 0) p[decodeURIComponent(kv.substring(0, i))] = decodeURIComponent(kv.substring(i + 1)); });\n"
                + "  var el = document.getElementById('stats');\n"
                + "  if (!p.token) { el.textContent = '未登录'; return; }\n"
                + "  var body = 'token=' + encodeURIComponent(p.token) + '&platform=' + encodeURIComponent(p.platform || 'android')\n"
                + "    + '&version=' + encodeURIComponent(p.version || '');\n"
                + "  fetch('../api/my/getInfo', {method: 'POST', body: body,\n"
                + "    headers: {'Content-Type': 'application/x-www-form-urlencoded'}})\n"
                + "  .then(function(r){ return r.json(); }).then(function(r){\n"
                + "    if (!r.success) { el.textContent = r.msg; return; }\n"
                + "    var s = r.data.staff_info, t = r.data.total_info;\n"
                + "    el.innerHTML = '<p>' + s.staff_name + '（' + s.department_name + '）</p>'\n"
                + "      + '<p>今日通话：' + t.total_num + ' 次，接通 ' + t.connect_num + ' 次，接通率 ' + t.connect_ratio + '%</p>'\n"
                + "      + '<p>通话时长：' + t.h + ' 时 ' + t.min + ' 分 ' + t.s + ' 秒，平均 ' + t.average_duration + ' 秒</p>';\n"
                + "  }).catch(function(){ el.textContent = '加载失败'; });\n"
                + "})();\n</script>";
        return page("个人统计", body);
    }

    static String privacy() {
        return page("服务及隐私条款", "<p>本页是测试用的替身服务器提供的服务及隐私条款页面。"
                + "应用收集的手机号、通话记录和客户资料仅用于销售管理功能。</p>");
    }

    static String licence() {
        return page("许可协议", "<p>本页是测试用的替身服务器提供的软件许可协议页面。</p>");
    }
}
