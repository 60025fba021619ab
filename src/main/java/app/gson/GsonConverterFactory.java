/*
 * Plugs Gson into Retrofit. For each declared body or response type, Retrofit asks this factory
 * for a converter, which looks up Gson's TypeAdapter for that type and wraps it in the matching
 * request or response converter. ApiClient registers it through create.
 */
package app.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class GsonConverterFactory extends Converter.Factory {
  /**
   * Create an instance using a default {@link Gson} instance for conversion.
   */
  public static GsonConverterFactory create() {
    return createWithGson(new Gson());
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  @SuppressWarnings("ConstantConditions") // Guarding public API nullability.
  public static GsonConverterFactory createWithGson(Gson gson) {
    // Rejects null at creation, so the failure appears here and not at the first request.
    if (gson == null) throw new NullPointerException("gson == null");
    return new GsonConverterFactory(gson);
  }

  private final Gson gson;

  private GsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                       Annotation[] methodAnnotations, Retrofit retrofit) {
    // The adapter is treated as accepting Object so the converter can take any value of the
    // declared parameter type.
    TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                        Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }
}
