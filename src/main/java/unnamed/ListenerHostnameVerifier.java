/*
 * Hostname verifier that stores a listener but answers each check by handing it to the platform's
 * default HttpsURLConnection verifier.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ListenerHostnameVerifier
  implements HostnameVerifier
{
  final com.tendcloud.tenddata.az.b listener;

  public ListenerHostnameVerifier(com.tendcloud.tenddata.az.b listener)
  {
    this.listener = listener;
  }

  @Override
  public boolean verify(String hostName, SSLSession session)
  {
    // The default is fetched on each call, so a replacement installed later takes effect.
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
  }
}
