/*
 * Turns a longitude/latitude pair into an address string by sending an HTTP GET to a geocoding
 * service and returning either the raw response body or fields picked out of its JSON. The String
 * overload parses both coordinates and delegates to the double overload, which adds "?pos=lon,lat"
 * to a base URL read once from ConstantsUtil. The other variants build fixed map-service URLs and
 * return "连接失败" when no body comes back. getTax does all network I/O and yields null on any
 * exception. parseDetailToAdress and getDirectString format a Detail as "first result, second
 * result附近, poi direction distance米".
 */
package com.prilalio.posonline.baidu.widget;

import android.util.Log;

import com.prilalio.posonline.constant.ConstantsUtil;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdressFromLatLon
{
    /**
     * Both statics are set once at class initialisation, so geocoderUrl keeps whatever value the
     * constant lookup returned at that moment.
     */
    static ConstantsUtil constantUtil = new ConstantsUtil();
    static String geocoderUrl = constantUtil.get("geocoderUrl");

    /**
     * Gives null when either string is null or not a number, because the parse exception is caught
     * and only logged; e.g. ("116.4","39.9") delegates as doubles 116.4 and 39.9.
     */
    public static String getAdressFromLonLat(String strLon, String strLat)
    {
        String adress = null;
        try
        {
            double lon = Double.parseDouble(strLon);
            double lat = Double.parseDouble(strLat);
            adress = getAdressFromLonLat(lon, lat);

        } catch (Exception e)
        {
            Log.d("url", "lon,lat=" + strLon + "," + strLat);
            Log.d("url", "转换失败");
        }
        return adress;
    }

    public static String getAdressFromLonLat(double lon, double lat)
    {
        String adress = null;
        // %f prints six decimals, so lon 116.4 and lat 39.9 give geocoderUrl +
        // "?pos=116.400000,39.900000".
        String url = String.format(geocoderUrl + "?pos=%f,%f", lon, lat);
        Log.d("url", url);
        if (url == null)
            return adress;
        String strTax = getTax(url);
        // The response body is returned verbatim; null means getTax failed.
        if (null != strTax)
            adress = strTax.toString();
        return adress;

    }

    public static String old2getAdressFromLonLat(double lon, double lat)
    {
        String adress = null;
        // This service takes latitude first, so the arguments are swapped relative to the method's
        // (lon, lat) order.
        String url = String.format("http://apis.map.qq.com/ws/geocoder/v1/?location=%f,%f&key=YOUR_QQ_MAP_KEY&coord_type=1", lat, lon);
        Log.d("url", url);
        if (url == null)
            return adress;
        String strTax = getTax(url);
        if (null != strTax)
            try
            {
                JSONObject json = new JSONObject(strTax);
                // The branch is chosen by searching the raw text for "crossroad", not by checking
                // for the JSON key. It appends ",title + direction + distance米", e.g.
                // ",中山路口东北35.0米", since the double distance prints with a decimal.
                if (strTax.contains("crossroad"))
                {
                    JSONObject result = json.getJSONObject("result");
                    adress = result.getString("address");
                    JSONObject address_reference = result.getJSONObject("address_reference");
                    JSONObject crossroad = address_reference.getJSONObject("crossroad");
                    String title = crossroad.getString("title");
                    double _distance = crossroad.getDouble("_distance");
                    String _dir_desc = crossroad.getString("_dir_desc");
                    adress += "," + title + _dir_desc + _distance + "米";
                } else
                {
                    // The province, city and recommended address are joined with no separator
                    // between them.
                    JSONObject result = json.getJSONObject("result");
                    JSONObject address_component = result.getJSONObject("address_component");
                    JSONObject addressFormat = result.getJSONObject("formatted_addresses");
                    String addr1 = address_component.getString("province");
                    String addr2 = address_component.getString("city");
                    String addr3 = addressFormat.getString("recommend");
                    adress = addr1 + addr2 + addr3;
                }
            } catch (Exception e)
            {
                // A missing key stops parsing where it occurred, so adress may already hold
                // result.address from the crossroad branch, or may still be null.
                e.printStackTrace();
            }
        else
            adress = "连接失败";
        return adress;

    }

    public static String getOldAdressFromLonLat(double lon, double lat)
    {
        String adress = null;
        // Unlike old2getAdressFromLonLat, this URL puts longitude before latitude.
        String url = String.format("http://api.map.qq.com/rgeoc/?lnglat=%f,%f&;output=jsonp&amp;fr=mapapi", lon, lat);
        Log.d("url", url);

        if (url == null)
            return adress;

        String strTax = getTax(url);
        if (null != strTax)
            try
            {
                JSONObject json = new JSONObject(strTax);
            } catch (JSONException e)
            {
                e.printStackTrace();
                // Only a body that is not valid JSON sets this marker; the parsed object itself is
                // not read.
                adress = "解析失败";
            }
        else
            adress = "连接失败";
        return adress;

    }

    /**
     * Returns null when de or its results list is null. Commas are stripped from the first
     * result's name only, and the second result, if present, is suffixed with "附近".
     */
    private static String parseDetailToAdress(Detail de)
    {
        String adress = null;
        if (null != de && null != de.results)
        {
            ArrayList<Detail.Adress> results = de.results;
            if (results.size() > 0)
            {
                adress = results.get(0).name.replace(",", "");
                if (results.size() > 1)
                {
                    adress += "," + results.get(1).name + "附近";
                }
            }

            if (null != de.poilist && de.poilist.size() > 0)
            {
                Detail.Adress poi = de.poilist.get(0);
                // The direction is measured between the first result and the first poi. The poi
                // name and direction are appended only when getDirectString returns non-null.
                String direct = getDirectString(results.get(0), poi);
                if (null != direct)
                {
                    adress += "," + poi.name;
                    adress += direct;
                }
            }
        }

        return adress;

    }

    /**
     * Gives the direction of loc as seen from poi, treating pointx as longitude and pointy as
     * latitude. For example, loc (116.5, 39.9) and poi (116.4, 40.0) with dist "120" give
     * "东南120米". An equal coordinate adds no letter for that axis. A null argument or an unparsable
     * coordinate yields null.
     */
    private static String getDirectString(Detail.Adress loc, Detail.Adress poi)
    {
        String direct = null;
        try
        {
            if (null != loc && null != poi)
            {
                double locLa = Double.parseDouble(loc.pointy);
                double locLo = Double.parseDouble(loc.pointx);
                double poiLa = Double.parseDouble(poi.pointy);
                double poiLo = Double.parseDouble(poi.pointx);
                String strLon = "";
                if (locLo > poiLo)
                    strLon = "东";
                else if (locLo < poiLo)
                    strLon = "西";
                String strLat = "";
                if (locLa > poiLa)
                    strLat = "北";
                else if (locLa < poiLa)
                    strLat = "南";
                direct = "" + strLon + strLat + poi.dist + "米";
            }
        } catch (Exception e)
        {
        }

        return direct;
    }

    /**
     * A new client is built for each call, with "Connection: close" set on the request. The HTTP
     * status is not checked, so any response body is trimmed and returned. Any exception,
     * including a timeout, is printed and yields null.
     */
    private static String getTax(String url)
    {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 15000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 15000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpUriRequest req = new HttpGet(url);
        req.setHeader("Connection", "close");
        String strResponse = null;
        try
        {
            HttpResponse resp = client.execute(req);
            strResponse = EntityUtils.toString(resp.getEntity()).trim();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return strResponse;

    }

    /**
     * Plain holder with setters for a geocoder result: results lists matched places and poilist
     * nearby points. Adress is a non-static inner class, so each instance needs an enclosing
     * Detail.
     */
    public static class Detail
    {
        public ArrayList<Adress> results;
        public ArrayList<Adress> poilist;

        public class Adress
        {
            public String name;
            public void setname(String a)
            {
                name = a;
            }

            public String dtype;
            public void setdtype(String a)
            {
                dtype = a;
            }

            public String pointx;
            public void setpointx(String a)
            {
                pointx = a;
            }

            public String pointy;
            public void setpointy(String a)
            {
                pointy = a;
            }

            public String dist;
            public void setdist(String a)
            {
                dist = a;
            }
        }

    }

    /**
     * Holds type, error and time as package-private ints that have only setters.
     */
    public static class Info
    {
        int type;
        public void settype(int a)
        {
            type = a;
        }

        int error;
        public void seterror(int a)
        {
            error = a;
        }

        int time;
        public void settime(int a)
        {
            time = a;
        }
    }
}
