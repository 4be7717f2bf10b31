/*
 * Declares asynchronous Retrofit requests for image files on an asset host, addressed by
 * environment, namespace, branch, scope and file name, with each result handed back as a raw
 * Response.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Streaming;

public interface AssetsAdapter {

  @GET("/{environment}/{namespace}/branches/{branch}/{scope}/{image}") void getImage(
      @Path("environment") String environment, @Path("namespace") String namespace,
      @Path("branch") String branch, @Path("scope") String scope, @Path("image") String image,
      Callback<Response> response);

  @Streaming
  @GET("/{environment}/{namespace}/branches/{branch}/{scope}/{image}") void getStreamImage(
      @Path("environment") String environment, @Path("namespace") String namespace,
      @Path("branch") String branch, @Path("scope") String scope, @Path("image") String image,
      Callback<Response> response);
}
