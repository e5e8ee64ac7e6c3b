val data = bindings["data"] as Map<*, *>
val name = data["name"] ?: "world"

htmlPage {
    head { title("Hello") }
    body {
        h1 { +"Hello, $name!" }
    }
}
