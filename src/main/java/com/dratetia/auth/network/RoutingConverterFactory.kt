/*
 * Chooses between two converter factories for each Retrofit method, so one client can read and
 * write both XML and JSON, deciding only from the order of annotations.
 */
package com.dratetia.auth.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

// Uses the TikXml factory when the first annotation is @TikXmlRoute, otherwise the Moshi factory.
class RoutingConverterFactory(private val moshiConverterFactory: Converter.Factory, private val tikXMLConverterFactory: Converter.Factory) : Converter.Factory() {

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        if(parameterAnnotations.isNotEmpty()) {
            // A body parameter's annotations include @Body itself, so @TikXmlRoute must be written
            // before @Body to sit at index 0.
            if(parameterAnnotations[0] is TikXmlRoute) {
                return tikXMLConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
            }
            return moshiConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }
        // Returning null lets Retrofit try any other registered converter factory.
        return null
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if(annotations.isNotEmpty()) {
            // Method annotations are checked here, so @TikXmlRoute must come before @GET or @POST;
            // a method marked only with @GET goes to Moshi.
            if(annotations[0] is TikXmlRoute) {
                return tikXMLConverterFactory.responseBodyConverter(type, annotations, retrofit)
            }
            return moshiConverterFactory.responseBodyConverter(type, annotations, retrofit)
        }
        return null
    }

}
