/*
 * Splits a link string into the parts a caller needs for navigation: web links are returned whole,
 * while two custom schemes yield their host and path.
 */
package com.welvito.co.stockflash.ToolUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DeepLink {

    public static List<String> parseUrl(String url){
        URI uri;
        List<String> result = new ArrayList<>();
        try {
            uri = new URI(url);

            String scheme = uri.getScheme();
            if(scheme == null){
                return result;
            }
            String host = uri.getHost();
            String path = uri.getPath();
            if(scheme.equals("http")||
                    scheme.equals("https")){
                result.add(url);
            }else if((scheme.equals("stockviva")||
                    scheme.equals("stockvivadev"))&&
                    host != null&&
                    path !=null){
                result.add(host);
                result.add(path);
            }

      } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

}
