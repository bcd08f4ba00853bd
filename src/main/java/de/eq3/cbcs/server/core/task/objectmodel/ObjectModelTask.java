package de.eq3.cbcs.server.core.task.objectmodel;

import io.vertx.core.Vertx;

/**
 * Base of the tasks that act on the server's object model. The code that runs a task hands it the
 * Vertx first.
 */
public abstract class ObjectModelTask {

	private Vertx vertx;

	/**
	 * @return true for success and false for failed execution
	 */
	public abstract boolean executeCommand();

	public Vertx getVertx() {
		return vertx;
	}

	public void setVertx(Vertx vertx) {
		this.vertx = vertx;
	}
}
