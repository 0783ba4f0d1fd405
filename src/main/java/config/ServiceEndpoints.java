/*
 * Abstract holder of three URIs; subclasses implement build to return an a_2.
 */
package config;

import java.net.URI;

import app.uri.a_2;

public abstract class ServiceEndpoints {
    protected URI baseUri;
    protected URI streamUri;
    protected URI eventsUri;

    public abstract a_2 build();
}
