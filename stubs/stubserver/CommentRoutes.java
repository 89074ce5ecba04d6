/* Part of the stub site (see StubServer): the paths of one area of the app, answered from the store. */
package stubserver;

class CommentRoutes {

    static void register(StubServer stub) {
    }
}
