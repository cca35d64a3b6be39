// Replacement for the SDiscordWebhook library: posts a Discord webhook message as JSON to its url.
package ru.sal4i.sdiscordwebhook;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SDiscordWebhook {
	private final String url;
	private String username;
	private String avatarUrl;
	private final List<Object> embeds = new ArrayList<>();

	public SDiscordWebhook(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void addEmbed(EmbedObject embed) {
		embeds.add(object("title", embed.title(), "description", embed.description(), "url", embed.url(),
				"color", embed.color() == null ? null : embed.color().rgb,
				"footer", embed.footer() == null ? null : object("text", embed.footer().text(), "icon_url", embed.footer().iconUrl()),
				"thumbnail", embed.thumbnail() == null ? null : object("url", embed.thumbnail().url()),
				"image", embed.image() == null ? null : object("url", embed.image().url())));
	}

	public void execute() throws IOException, InterruptedException {
		String body = json(object("username", username, "avatar_url", avatarUrl, "embeds", embeds));
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() / 100 != 2) {
			throw new IOException("Discord webhook answered " + response.statusCode() + ": " + response.body());
		}
	}

	private static Map<String, Object> object(Object... keysAndValues) {
		Map<String, Object> object = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				object.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return object;
	}

	private static String json(Object value) {
		if (value instanceof Map<?, ?> map) {
			return map.entrySet().stream().map(entry -> json(entry.getKey()) + ":" + json(entry.getValue())).collect(Collectors.joining(",", "{", "}"));
		}
		if (value instanceof List<?> list) {
			return list.stream().map(SDiscordWebhook::json).collect(Collectors.joining(",", "[", "]"));
		}
		if (value instanceof String text) {
			StringBuilder quoted = new StringBuilder("\"");
			for (char c : text.toCharArray()) {
				quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return quoted.append('"').toString();
		}
		return String.valueOf(value);
	}
}
