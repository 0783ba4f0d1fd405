/*
 * Keeps one shared bearer token and its expiry; refreshToken signs a new HS256 JWT from the static
 * config and stores it on the singleton. Only the package-private constructor sets config, so it
 * must run before refreshToken, and setToken or refreshToken must run before isExpired reads the
 * expiry.
 */
package app.offlinecache;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the current JWT bearer token and its expiry.
 */
public class TokenManager {
    public static TokenManager instance;
    public String token;
    public Date expiration;
    public static JSONObject config;


    public static void refreshToken() {
        try {
            long expTime;
            String tokenSecret = "";
            Date appExpTime = new Date();
            if (config.has("tokenExpTime")) {
                expTime = Long.parseLong(String.valueOf(config.get("tokenExpTime")));
            } else {
                // Without tokenExpTime the lifetime is 3600*1000 = 3,600,000 ms, one hour; a given
                // value is read as milliseconds, e.g. 60000 gives one minute.
                expTime = 3600*1000;
            }
            Date dateExp = new Date(appExpTime.getTime() + expTime);
            // An empty token value stores an empty token that still gets an expiry; a missing
            // token key throws JSONException here, which the catch below prints.
            if(config.get("token").equals("")){
                TokenManager tm = TokenManager.getInstance();
                tm.setToken("", dateExp);
            } else {
                if (config.has("token")) {
                    tokenSecret = String.valueOf(config.get("token"));
                }

                // The bytes of the configured token text serve as the HMAC key.
                String jws = Jwts.builder()
                        .setSubject("AB-1847")
                        .setExpiration(dateExp)
                        .signWith(SignatureAlgorithm.HS256, tokenSecret.getBytes())
                        .compact();

                TokenManager tm = TokenManager.getInstance();
                tm.setToken(jws, dateExp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the instance through the no-argument constructor, which leaves the static
     * config untouched.
     */
    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isExpired() {
        return new Date().after(this.expiration);
    }

    public void setToken(String token, Date expiration) {
        this.token = token;
        this.expiration = expiration;
    }

    TokenManager(final JSONObject config) throws JSONException {
        TokenManager.config = config;
    }

    private TokenManager() {
    }
}
