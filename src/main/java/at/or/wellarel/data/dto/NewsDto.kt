package at.or.wellarel.data.dto

import at.or.wellarel.data.entities.News

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A news article as the news webservice sends it. The title comes wrapped as {"rendered": "..."};
 * link is the article's web page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewsDto(
    @JsonProperty("id")
    val id: String,
    @JsonProperty("title")
    val title: RenderedWrapperDto?,
    @JsonProperty("image")
    val image: String?,
    @JsonProperty("link")
    val link: String?
) {
    fun toBean() = News(id, title?.text, image, link)
}
