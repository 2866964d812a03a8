/*
 * Builds the backend HTTP stack as a chain: the logging interceptor feeds the OkHttpClient, which
 * Retrofit uses to create FrontendApi with Jackson conversion. No provider is scoped, so each
 * injection builds new instances.
 */
package at.or.wellarel.injection.modules

import at.or.wellarel.data.webservice.service.BackendUrl
import at.or.wellarel.data.webservice.service.FrontendApi
import dagger.Module
import dagger.Provides
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import timber.log.Timber

@Module
class RestModule {

    @Provides
    fun provideFrontendApi(client: OkHttpClient): FrontendApi {
        return Retrofit.Builder()
                .baseUrl(BackendUrl.of("https://api.example"))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(client)
                .build()
                .create(FrontendApi::class.java)
    }

    @Provides
    fun provideHttpClient(logInterceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .build()
    }

    /**
     * Bound as the bare Interceptor type, so any injected Interceptor in this graph is this
     * logger.
     */
    @Provides
    fun provideLogInterceptor(): Interceptor {
        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Timber.tag("HTTP").d(message)
            }
        })
        // BODY level logs headers plus full request and response bodies to Timber under the HTTP
        // tag.
        logging.level = HttpLoggingInterceptor.Level.BODY

        return logging
    }
}
