package com.galvirex.ui;

import com.galvirex.utils.Async;

/**
 * This interface encapsulates operations which can be done on TitleBarContainerInterface instances.
 */
public interface LayersScreenViewInterface extends ScreenViewInterface {

    /**
     * Destroys the top container of LayersScreenViewInterface instance. The top container is a AGTitleBarContainerInterface instance.
     *
     * If there is only one container left, this is a no-op, as we always need to retain one container.
     *
     * @return An Async instance which gets resolved when the animation is complete.
     */
    public Async popTopContainer();

    /**
     * Pop all containers which are not at the bottom of the container stack.
     *
     * @return An Async instance which gets resolved when the piece for the top container is complete.
     */
    public Async popAllContainers();

    /**
     * Replaces all of the containers inside the LayersScreenViewInterface instance with a new top container.
     *
     * @return An Async instance which gets resolved when the container has been added in.
     */
    public Async replaceAllContainers(TitleBarContainerInterface titleBarContainer);

    /**
     * Returns the TitleBarContainerInterface instance at the top of the internal stack.
     *
     * The stack order is from bottom to top, so the first item in the stack is the bottom-most titleBarContainer.
     *
     * @return The TitleBarContainerInterface instance at the top of the stack.
     */
    public TitleBarContainerInterface getTopContainer();

    /**
     * Adds the passed TitleBarContainerInterface instance to the top of the internal stack.
     *
     * @param titleBarContainer TitleBarContainerInterface instance
     * @return Async instance which gets resolved when the view animation is completed.
     */
    public Async presentContainer(TitleBarContainerInterface titleBarContainer);

    /**
     * Tells if the container is at the bottom of the internal stack.
     */
    public boolean isRootView(TitleBarContainerInterface layer);

    /**
     * Animates the TitleBarContainer instance out and removes it from the internal stack.
     *
     * The animation that is get used is defined by {@link TitleBarContainerInterface}
     *
     * @return Async instance which gets resolved when the view animation is completed.
     */
    public Async animateLayerOut(TitleBarContainerInterface layer);
}
