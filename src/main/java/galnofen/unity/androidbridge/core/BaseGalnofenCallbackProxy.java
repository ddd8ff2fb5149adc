package galnofen.unity.androidbridge.core;

/**
 * Base of the callback proxies: the Unity object group and handler class that its messages are
 * addressed to.
 */
public abstract class BaseGalnofenCallbackProxy {
	/**
	 * Fixed at construction, so a proxy always addresses the same Unity group and handler.
	 */
	private final String objectGroupId;
	private final String handlerClass;

	public BaseGalnofenCallbackProxy(String objectGroupId, String handlerClass) {
		this.objectGroupId = objectGroupId;
		this.handlerClass = handlerClass;
	}

	public String getObjectGroupId() {
		return objectGroupId;
	}

	public String getHandlerClass() {
		return handlerClass;
	}
}
