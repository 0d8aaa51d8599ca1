package org.welsalor.base.http.result;

/**
 * The signed-in user as the server returns it; Config keeps it (Config.getUser/setUser) and its
 * token goes with every sync request.
 */
public class User {
	private long id;
	private String name;
	private String token;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
