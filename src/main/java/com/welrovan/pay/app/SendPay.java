/*
 * Builds a payment request from the held Params, signs it, sends it by HTTP GET and parses the XML
 * reply into a map. Background() does the whole round trip and stores the outcome in fields, so
 * GetMap() and Erro() only show something after it has run. Inside Background() the order matters:
 * createSign() reads the Params getters, the digest is written back with setsign(), and only then
 * does getParams() copy every field, sign included, into the query map.
 */
package com.welrovan.pay.app;

import com.welrovan.pay.utils.HttpUtils;
import com.welrovan.pay.utils.MD5;
import com.welrovan.pay.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

public class SendPay {

    /**
     * Public and shared with callers; Background(Params) overwrites it before sending.
     */
    public Params Params;

    /**
     * Written only when Params is null or the reply cannot be parsed.
     */
    private String erro;
    private String result;

    /**
     * Holds the parsed reply; when parsing throws it keeps whatever an earlier call left, null on
     * a first call.
     */
    private Map<String,String> resultMap;

    public SendPay(){

    }

    public SendPay(Params params){
        this.Params = params;
    }

    // ========================================
    // 获取类参数
    // ========================================
    private Map<String,String> getParams(){
        // merckey is not put in this map; it enters the request only through the MD5 sign.
        Map<String,String> map = new HashMap<>();
        map.put("businesstype", Params.getbusinesstype());
        map.put("version", Params.getversion());
        map.put("signtype", Params.getsigntype());
        map.put("mercid", Params.getmercid());
        map.put("orderno", Params.getorderno());
        map.put("pamount", Params.getpamount());
        map.put("meurl", Params.getmeurl());
        map.put("pageurl", Params.getpageurl());
        map.put("bacode", Params.getbacode());
        map.put("exinf", Params.getexinf());
        map.put("tracur", Params.gettracur());
        map.put("proname", Params.getproname());
        map.put("cdit", Params.getcdit());
        map.put("deion", Params.getdeion());
        map.put("mercip", Params.getmercip());
        map.put("productnum", Params.getproductnum());
        map.put("ordertime",Params.getordertime());
        map.put("sign",Params.getsign());
        return map;
    }



    // ========================================
    // 发送请求
    // ========================================
    public void Background(){
        if(Params != null){
            // The digest must exist before getParams(), because the map's "sign" entry is read
            // from Params.getsign().
            String sign = createSign();
            String url = Params.getSendUrl();

            Params.setsign(sign);

            result = HttpUtils.httpGet(url,getParams());
            try {

                // Any exception from the GET result or the parse is caught here and reported only
                // as erro = "系统错误".
                resultMap = XmlUtils.parse(result);
                
            } catch (Exception e) {
                e.printStackTrace();
                erro = "系统错误";
            }
        }else {
            erro = "类参数为空";
        }
    }
    public void Background(Params Params){
        this.Params = Params;
        Background();
    }
    public Map<String,String> GetMap() {return resultMap;}
    public String Erro(){ return erro; }

    // ========================================
    // 签名
    // ========================================
    private String createSign(){
        // The signed text has a fixed field order, e.g.
        // "mercid=M1&orderno=O1&...&signtype=S&merckey=K". exinf, cdit, deion, productnum and sign
        // are left out, and %s turns a null getter value into the text "null".
        String result = String.format("mercid=%s&orderno=%s&ordertime=%s&pamount=%s&meurl=%s&pageurl=%s&bacode=%s&tracur=%s&proname=%s&mercip=%s&businesstype=%s&version=%s&signtype=%s&merckey=%s"
                ,Params.getmercid()
                ,Params.getorderno()
                ,Params.getordertime()
                ,Params.getpamount()
                ,Params.getmeurl()
                ,Params.getpageurl()
                ,Params.getbacode()
                ,Params.gettracur()
                ,Params.getproname()
                ,Params.getmercip()
                ,Params.getbusinesstype()
                ,Params.getversion()
                ,Params.getsigntype()
                ,Params.getmerckey()
        );
                return MD5.md5sign(result);
    }
    
}
