// Stand-in for the store's backend (its REST service cannot be had): each place's menus, their
// categories (normal / score / days, logo, library kind, subcategories, order), the items and
// subtitles of a category with their photos, the per-place allowances (menus, categories, items,
// photo uploads), the icon sets, the default option sets, and the shared photo library. Uploaded
// photos are kept in memory and served back under /files/; the library's and the icons' pictures
// are small PNGs this server draws itself.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MenuHandlers {

    /** A place's plan: menus, categories per menu, items (and subtitles) per category, photo uploads. */
    public static final int MAX_MENUS = 3;
    public static final int MAX_CATEGORIES_PER_MENU = 20;
    public static final int MAX_ITEMS_PER_CATEGORY = 30;
    public static final int MAX_PHOTO_UPLOADS = 30;
    public static final int PAGE_LIMIT = 20;

    static final class Menu {
        String id, restId, name;
        boolean active = true;
    }

    static final class Category {
        String id, restId, menuId, name, photo, libraryType, categoryType;
        boolean active = true;
        int position, minScore, maxScore;
        final List<String> subCategories = new ArrayList<>();
        /** The items and subtitles, as the app sends them (MenuItemModel JSON) plus their _id. */
        final List<JsonObject> items = new ArrayList<>();
    }

    static final class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** A picture of the shared library. */
    static final class LibraryImage {
        final String type, keyword, file;

        LibraryImage(String type, String keyword, String file) {
            this.type = type;
            this.keyword = keyword;
            this.file = file;
        }
    }

    private static final String[][] LIBRARY = {
            {"Food", "burger", "pizza", "pasta", "salad", "soup", "steak", "chicken", "rice", "noodles",
                    "sandwich", "tacos", "curry", "fish", "kebab", "falafel", "omelette", "dumplings",
                    "sushi", "wrap", "fries", "lasagna", "risotto", "ramen", "paella", "burrito"},
            {"Drinks", "coffee", "tea", "orange juice", "lemonade", "smoothie", "water", "soda", "milkshake"},
            {"Desserts", "cake", "ice cream", "brownie", "cookie", "apple pie", "pudding"},
            {"Breakfast", "pancakes", "waffles", "croissant", "eggs", "bagel"},
    };
    private static final String[] ITEM_ICONS = {"new", "chef", "popular"};
    private static final String[] VEG_ICONS = {"veg", "vegan"};
    private static final String[] PEPPER_ICONS = {"mild", "hot", "extra-hot"};
    /** The default option sets offered for an item ("link" in the item editor). */
    private static final String[][] OPTION_SETS = {
            {"Size", "Small", "Medium", "Large"},
            {"Spice level", "Mild", "Medium hot", "Hot"},
            {"Extras", "Cheese", "Bacon", "Avocado", "Egg"},
    };

    private static MenuHandlers current;

    private final BackendServer server;
    private final BackendState st;
    private final Map<String, Menu> menus = new LinkedHashMap<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    /** file name -> bytes, served at /files/<name>. */
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<LibraryImage> library = new ArrayList<>();
    /** place id -> its photos (file names) with the name of what they show, newest last. */
    private final Map<String, List<String[]>> placePhotos = new HashMap<>();
    private final Map<String, Integer> photoUploadsLeft = new HashMap<>();
    /** place id -> items allowed per category, when not MAX_ITEMS_PER_CATEGORY. */
    private final Map<String, Integer> itemAllowance = new HashMap<>();
    private final JsonArray optionSets = new JsonArray();

    private MenuHandlers(BackendServer server) {
        this.server = server;
        this.st = server.state;
    }

    static void register(BackendServer s, HttpServer http) {
        MenuHandlers h = new MenuHandlers(s);
        current = h;
        h.drawPictures();
        http.createContext("/files/", h::serveFile);

        // ---------------------------------------------------------------- menus
        // Reply MenuListResponse {maxAllowedMenu, menuList:[Menu2]}. A place always has a menu.
        s.route("GET", "getMenuList", true, req -> {
            synchronized (h) {
                return h.menuListJson(req.account.restId);
            }
        });

        // Body {name}. Reply the new Menu2; it is active while fewer than two menus are.
        s.route("POST", "addMenu", true, req -> {
            String name = req.str("name");
            synchronized (h) {
                String restId = req.account.restId;
                List<Menu> own = h.menusOf(restId);
                if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter the menu's name");
                if (own.size() >= MAX_MENUS)
                    throw new BackendServer.ApiError(0, "You can have up to " + MAX_MENUS + " menus");
                Menu m = h.newMenu(restId, name);
                m.active = h.activeCount(own) < 2;
                req.message = "Menu added";
                return h.menuJson(m);
            }
        });

        // Body {_id, name} or {_id, isActive}. One or two menus are active at any time.
        s.route("POST", "editMenu", true, req -> {
            synchronized (h) {
                Menu m = h.menu(req.account.restId, req.str("_id"));
                List<Menu> own = h.menusOf(m.restId);
                if (req.body.has("isActive")) {
                    boolean active = req.body.get("isActive").getAsBoolean();
                    if (!active && m.active && h.activeCount(own) <= 1)
                        throw new BackendServer.ApiError(0, "At least one menu must stay active");
                    if (active && !m.active && h.activeCount(own) >= 2)
                        throw new BackendServer.ApiError(0, "No more than two menus can be active");
                    m.active = active;
                }
                if (req.body.has("name")) {
                    if (req.str("name").isEmpty()) throw new BackendServer.ApiError(0, "Enter the menu's name");
                    m.name = req.str("name");
                }
                req.message = "Menu updated";
                return h.menuJson(m);
            }
        });

        // Body {_id}. A menu that still has categories is kept. Reply the whole MenuListResponse.
        s.route("POST", "deleteMenu", true, req -> {
            synchronized (h) {
                Menu m = h.menu(req.account.restId, req.str("_id"));
                List<Menu> own = h.menusOf(m.restId);
                int count = h.categoriesOf(m.id).size();
                if (count > 0)
                    throw new BackendServer.ApiError(0, "Please delete the " + count
                            + " categories of this menu first");
                if (own.size() <= 1) throw new BackendServer.ApiError(0, "A place needs at least one menu");
                if (m.active && h.activeCount(own) <= 1)
                    throw new BackendServer.ApiError(0, "At least one menu must stay active");
                h.menus.remove(m.id);
                req.message = "Menu deleted";
                return h.menuListJson(m.restId);
            }
        });

        // ----------------------------------------------------------- categories
        // ?_id=menu id. Reply CategoryLimitResponse {maxAllowedCategory (how many more), categoryList,
        // maxPhotos}.
        s.route("GET", "getCategoryList", true, req -> {
            synchronized (h) {
                Menu m = h.menu(req.account.restId, req.query("_id"));
                return h.categoryLimitJson(m, true);
            }
        });

        // Body Category {name, menuId, categoryType, categoryMinScore, categoryMaxScore}.
        s.route("POST", "addCategory", true, req -> {
            synchronized (h) {
                Menu m = h.menu(req.account.restId, req.str("menuId"));
                String name = req.str("name");
                if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter the category's name");
                List<Category> own = h.categoriesOf(m.id);
                if (own.size() >= MAX_CATEGORIES_PER_MENU)
                    throw new BackendServer.ApiError(0, "You have added the maximum number of categories");
                Category c = new Category();
                c.id = h.st.newId();
                c.restId = m.restId;
                c.menuId = m.id;
                c.name = name;
                c.categoryType = req.str("categoryType");
                c.minScore = intOf(req.body, "categoryMinScore");
                c.maxScore = intOf(req.body, "categoryMaxScore");
                c.position = own.isEmpty() ? 1 : own.get(own.size() - 1).position + 1;
                h.categories.put(c.id, c);
                req.message = "Category added";
                return h.categoryJson(c);
            }
        });

        // Body Category {_id, isActive, name, libraryType, ...}: the given fields change.
        s.route("POST", "editCategory", true, req -> {
            synchronized (h) {
                Category c = h.category(req.account.restId, req.str("_id"));
                if (req.body.has("isActive")) c.active = req.body.get("isActive").getAsBoolean();
                if (!req.str("name").isEmpty()) c.name = req.str("name");
                if (!req.str("libraryType").isEmpty()) c.libraryType = req.str("libraryType");
                if (!req.str("photo").isEmpty()) c.photo = req.str("photo");
                req.message = "Category updated";
                return h.categoryJson(c);
            }
        });

        // Body {categoryList:[{_id, position, categoryType}]}.
        s.route("POST", "updateCategoryPosition", true, req -> {
            synchronized (h) {
                JsonArray list = req.body.has("categoryList") && req.body.get("categoryList").isJsonArray()
                        ? req.body.getAsJsonArray("categoryList") : new JsonArray();
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    Category c = h.category(req.account.restId, strOf(o, "_id"));
                    c.position = intOf(o, "position");
                }
                req.message = "Categories reordered";
                return new JsonObject();
            }
        });

        // Body {_id}. A category that still has items is kept. Reply {maxAllowedCategory, maxPhotos}.
        s.route("POST", "deleteCategory", true, req -> {
            synchronized (h) {
                Category c = h.category(req.account.restId, req.str("_id"));
                if (!c.items.isEmpty())
                    throw new BackendServer.ApiError(0, "Please delete the " + c.items.size()
                            + " items of this category first");
                h.categories.remove(c.id);
                req.message = "Category deleted";
                return h.categoryLimitJson(h.menus.get(c.menuId), false);
            }
        });

        // Body CategoryRequest {_id: category id, name, zone}.
        s.route("POST", "addSubCategory", true, req -> {
            synchronized (h) {
                Category c = h.category(req.account.restId, req.str("_id"));
                String name = req.str("name");
                if (name.isEmpty()) throw new BackendServer.ApiError(0, "Enter the subcategory's name");
                if (c.subCategories.contains(name))
                    throw new BackendServer.ApiError(0, "This subcategory already exists");
                c.subCategories.add(name);
                req.message = "Subcategory added";
                return new JsonObject();
            }
        });

        s.route("POST", "deleteSubCategory", true, req -> {
            synchronized (h) {
                Category c = h.category(req.account.restId, req.str("_id"));
                if (!c.subCategories.remove(req.str("name")))
                    throw new BackendServer.ApiError(0, "Subcategory not found");
                req.message = "Subcategory deleted";
                return new JsonObject();
            }
        });

        // ---------------------------------------------------------------- items
        // Reply ItemIcons {itemIcons, vegIcons, pepperIcons}: picture URLs.
        s.route("GET", "getIcons", true, req -> {
            JsonObject o = new JsonObject();
            o.add("itemIcons", h.iconUrls("icon", ITEM_ICONS));
            o.add("vegIcons", h.iconUrls("veg", VEG_ICONS));
            o.add("pepperIcons", h.iconUrls("pepper", PEPPER_ICONS));
            return o;
        });

        // ?_id=category id. Reply ItemLimit {maxAllowedItem (how many more), itemList} in order.
        s.route("GET", "getItemList", true, req -> {
            synchronized (h) {
                Category c = h.category(req.account.restId, req.query("_id"));
                JsonObject o = new JsonObject();
                o.addProperty("maxAllowedItem", h.itemsLeft(c));
                JsonArray list = new JsonArray();
                for (JsonObject item : h.sortedItems(c)) list.add(item.deepCopy());
                o.add("itemList", list);
                return o;
            }
        });

        // Body MenuCategoryRequest {categoryId, menuId, isCategoryActive, existingItems, newItems,
        // removeItems}. Reply LimitSettings {maxAllowedItem (how many more), maxPhotos}.
        s.route("POST", "addUpdateRemoveItem", true, req -> {
            synchronized (h) {
                Category c = h.category(req.account.restId, req.str("categoryId"));
                List<String> remove = new ArrayList<>();
                for (JsonElement e : arrayOf(req.body, "removeItems")) remove.add(e.getAsString());
                JsonArray existing = arrayOf(req.body, "existingItems");
                JsonArray added = arrayOf(req.body, "newItems");
                for (String id : remove) {
                    if (h.item(c, id) == null) throw new BackendServer.ApiError(0, "Item not found");
                }
                for (JsonElement e : existing) {
                    if (h.item(c, strOf(e.getAsJsonObject(), "_id")) == null)
                        throw new BackendServer.ApiError(0, "Item not found");
                }
                int limit = h.itemLimit(c.restId);
                if (c.items.size() - remove.size() + added.size() > limit)
                    throw new BackendServer.ApiError(0, "You can add up to " + limit + " items to a category");
                c.items.removeIf(item -> remove.contains(strOf(item, "_id")));
                for (JsonElement e : existing) {
                    JsonObject sent = e.getAsJsonObject();
                    JsonObject item = h.item(c, strOf(sent, "_id"));
                    for (String key : new ArrayList<>(sent.keySet())) item.add(key, sent.get(key));
                    item.addProperty("categoryId", c.id);
                    item.addProperty("menuId", c.menuId);
                }
                for (JsonElement e : added) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("_id", h.st.newId());
                    item.addProperty("categoryId", c.id);
                    item.addProperty("menuId", c.menuId);
                    if (!item.has("type")) item.addProperty("type", "item");
                    c.items.add(item);
                }
                req.message = "Items saved";
                return h.limitSettings(c);
            }
        });

        // A JSON body (empty here). Reply CategoryList {customizations:[MenuCategory]}.
        s.route("POST", "getDefaultCustomizations", true, req -> {
            JsonObject o = new JsonObject();
            o.add("customizations", h.optionSets.deepCopy());
            return o;
        });

        // --------------------------------------------------------------- photos
        // Multipart: oldFilePath, restId, type (categoryLogo / itemLogo / itemLogoMore / restLogo /
        // restCoverLogo), itemId, categoryId, state, country, needThumb, photoId,
        // notSavedInElasticSearch, file. Uses one of the place's photo uploads. Reply ItemFileResponse
        // {filePath, itemData, maxPhotos}.
        s.route("POST", "fileUpload", true, req -> {
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            parseMultipart(req, parts, fileNames);
            String type = text(parts, "type");
            synchronized (h) {
                String restId = req.account.restId;
                byte[] bytes = parts.get("file");
                if (bytes == null || bytes.length == 0) throw new BackendServer.ApiError(0, "No photo was sent");
                if (h.uploadsLeft(restId) <= 0)
                    throw new BackendServer.ApiError(0, "You have no photo uploads left");
                String fileName = h.st.newId() + extension(fileNames.get("file"));
                h.files.put(fileName, new StoredFile(bytes, contentType(fileName)));
                String url = h.fileUrl(fileName);
                JsonObject reply = h.applyPhoto(restId, type, text(parts, "categoryId"), text(parts, "itemId"),
                        text(parts, "photoId"), url);
                h.photoUploadsLeft.put(restId, h.uploadsLeft(restId) - 1);
                reply.addProperty("maxPhotos", h.uploadsLeft(restId));
                req.message = "Photo uploaded";
                return reply;
            }
        });

        // Body ItemFileRequest {type, categoryId, itemId, photoId, file: a library photo's URL,
        // oldFilePath}. The same as fileUpload with a photo already on the server; no upload is used.
        s.route("POST", "fileUploadToLibrary", true, req -> {
            synchronized (h) {
                String restId = req.account.restId;
                String url = req.str("file");
                if (url.isEmpty()) throw new BackendServer.ApiError(0, "Choose a photo");
                JsonObject reply = h.applyPhoto(restId, req.str("type"), req.str("categoryId"),
                        req.str("itemId"), req.str("photoId"), url);
                reply.addProperty("maxPhotos", h.uploadsLeft(restId));
                req.message = "Photo saved";
                return reply;
            }
        });

        // Reply CommonImageLibrariesResponse {libraryType:[names]}.
        s.route("GET", "getCommonImageLibraries", true, req -> {
            JsonArray types = new JsonArray();
            for (String[] kind : LIBRARY) types.add(kind[0]);
            JsonObject o = new JsonObject();
            o.add("libraryType", types);
            return o;
        });

        // ?keyword&library&page&limit. Reply ImageListResponse {images:[{photo, keyword}], nextPage}.
        s.route("GET", "getCommonImages", true, req -> {
            String keyword = req.query("keyword").trim().toLowerCase(Locale.US);
            String kind = req.query("library");
            List<String[]> found = new ArrayList<>();
            for (LibraryImage image : h.library) {
                if (!kind.isEmpty() && !kind.equalsIgnoreCase(image.type)) continue;
                if (!keyword.isEmpty() && !image.keyword.contains(keyword)) continue;
                found.add(new String[]{h.fileUrl(image.file), image.keyword});
            }
            return h.page(found, req);
        });

        // ?restId (or storeId)&tableId&zone&page&limit: the photos of another place, whose QR code
        // the user scanned.
        s.route("GET", "getAllImages", true, req -> {
            String placeId = req.query("restId").isEmpty() ? req.query("storeId") : req.query("restId");
            synchronized (h) {
                if (!h.st.places.containsKey(placeId)) throw new BackendServer.ApiError(0, "Place not found");
                List<String[]> own = h.placePhotos.getOrDefault(placeId, new ArrayList<>());
                List<String[]> newestFirst = new ArrayList<>();
                for (int i = own.size() - 1; i >= 0; i--) newestFirst.add(own.get(i));
                return h.page(newestFirst, req);
            }
        });
    }

    // ------------------------------------------------------------ test helpers

    /** Forgets a place's menus (and their categories and items); the next list makes a new menu. */
    public static void clearMenus(String restId) {
        MenuHandlers h = current;
        synchronized (h) {
            h.categories.values().removeIf(c -> c.restId.equals(restId));
            h.menus.values().removeIf(m -> m.restId.equals(restId));
            h.placePhotos.remove(restId);
            h.photoUploadsLeft.remove(restId);
            h.itemAllowance.remove(restId);
        }
    }

    /** Sets how many items and subtitles a category of the place may hold (its plan). */
    public static void setItemAllowance(String restId, int perCategory) {
        synchronized (current) {
            current.itemAllowance.put(restId, perCategory);
        }
    }

    /** How many photo uploads the place has left (the profile's maxPhotos). */
    public static int photoUploadsLeft(String restId) {
        synchronized (current) {
            return current.uploadsLeft(restId);
        }
    }

    /**
     * Adds a category to a menu of the place (null: its first menu), with its entries: an item
     * each (price 5), or a subtitle for an entry starting with "# ". Returns the category's id.
     */
    public static String seedCategory(String restId, String menuId, String name, String categoryType,
                                      String... entries) {
        MenuHandlers h = current;
        synchronized (h) {
            Menu m = menuId == null ? h.menusOf(restId).get(0) : h.menus.get(menuId);
            List<Category> own = h.categoriesOf(m.id);
            Category c = new Category();
            c.id = h.st.newId();
            c.restId = restId;
            c.menuId = m.id;
            c.name = name;
            c.categoryType = categoryType;
            c.position = own.isEmpty() ? 1 : own.get(own.size() - 1).position + 1;
            h.categories.put(c.id, c);
            int position = 1;
            for (String entry : entries) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", h.st.newId());
                item.addProperty("categoryId", c.id);
                item.addProperty("menuId", m.id);
                boolean subtitle = entry.startsWith("# ");
                item.addProperty("type", subtitle ? "subtitle" : "item");
                item.addProperty("name", subtitle ? entry.substring(2) : entry);
                if (!subtitle) item.addProperty("price", 5);
                item.addProperty("position", position++);
                item.addProperty("isActive", true);
                c.items.add(item);
            }
            return c.id;
        }
    }

    /** A new restaurant whose photos show the given things; returns its id. */
    public static String seedPlaceWithPhotos(String name, String... keywords) {
        MenuHandlers h = current;
        synchronized (h) {
            BackendState.Place p = h.st.place(name, "restaurant", "restaurant", "tables", "USD", "$");
            for (String keyword : keywords) {
                String file = h.st.newId() + ".png";
                h.files.put(file, new StoredFile(png(keyword), "image/png"));
                h.placePhotos.computeIfAbsent(p.id, k -> new ArrayList<>()).add(new String[]{h.fileUrl(file), keyword});
            }
            return p.id;
        }
    }

    /** The place's categories of a menu, in order, as the app reads them. */
    public static JsonArray categoriesJson(String menuId) {
        synchronized (current) {
            JsonArray list = new JsonArray();
            for (Category c : current.categoriesOf(menuId)) list.add(current.categoryJson(c));
            return list;
        }
    }

    /** The items and subtitles of a category, in order, as the app reads them. */
    public static JsonArray itemsJson(String categoryId) {
        synchronized (current) {
            JsonArray list = new JsonArray();
            Category c = current.categories.get(categoryId);
            if (c != null) for (JsonObject item : current.sortedItems(c)) list.add(item.deepCopy());
            return list;
        }
    }

    /** A place's menus as the app reads them. */
    public static JsonArray menusJson(String restId) {
        synchronized (current) {
            return current.menuListJson(restId).getAsJsonArray("menuList");
        }
    }

    /** The bytes served for a photo URL of this server, or null. */
    public static byte[] photoBytes(String url) {
        synchronized (current) {
            StoredFile f = current.files.get(url.substring(url.lastIndexOf('/') + 1));
            return f == null ? null : f.bytes;
        }
    }

    // ------------------------------------------------------------------ state

    private List<Menu> menusOf(String restId) {
        List<Menu> own = new ArrayList<>();
        for (Menu m : menus.values()) if (m.restId.equals(restId)) own.add(m);
        if (own.isEmpty()) own.add(newMenu(restId, "Main menu"));
        return own;
    }

    private Menu newMenu(String restId, String name) {
        Menu m = new Menu();
        m.id = st.newId();
        m.restId = restId;
        m.name = name;
        menus.put(m.id, m);
        return m;
    }

    private int activeCount(List<Menu> own) {
        int n = 0;
        for (Menu m : own) if (m.active) n++;
        return n;
    }

    private Menu menu(String restId, String id) throws BackendServer.ApiError {
        Menu m = menus.get(id);
        if (m == null || !m.restId.equals(restId)) throw new BackendServer.ApiError(0, "Menu not found");
        return m;
    }

    private List<Category> categoriesOf(String menuId) {
        List<Category> own = new ArrayList<>();
        for (Category c : categories.values()) if (c.menuId.equals(menuId)) own.add(c);
        own.sort(Comparator.comparingInt(c -> c.position));
        return own;
    }

    private Category category(String restId, String id) throws BackendServer.ApiError {
        Category c = categories.get(id);
        if (c == null || !c.restId.equals(restId)) throw new BackendServer.ApiError(0, "Category not found");
        return c;
    }

    private JsonObject item(Category c, String id) {
        for (JsonObject item : c.items) if (strOf(item, "_id").equals(id)) return item;
        return null;
    }

    private List<JsonObject> sortedItems(Category c) {
        List<JsonObject> list = new ArrayList<>(c.items);
        list.sort(Comparator.comparingInt(item -> intOf(item, "position")));
        return list;
    }

    private int itemLimit(String restId) {
        return itemAllowance.getOrDefault(restId, MAX_ITEMS_PER_CATEGORY);
    }

    private int itemsLeft(Category c) {
        return Math.max(0, itemLimit(c.restId) - c.items.size());
    }

    private int uploadsLeft(String restId) {
        return photoUploadsLeft.getOrDefault(restId, MAX_PHOTO_UPLOADS);
    }

    /** Puts a photo (URL) on a category, an item or an item's extra photos; returns the reply. */
    private JsonObject applyPhoto(String restId, String type, String categoryId, String itemId, String photoId,
                                  String url) throws BackendServer.ApiError {
        JsonObject reply = new JsonObject();
        reply.addProperty("filePath", url);
        JsonArray itemData = new JsonArray();
        String shows = "";
        if ("categoryLogo".equals(type)) {
            Category c = category(restId, categoryId);
            c.photo = url;
            shows = c.name;
        } else if ("itemLogo".equals(type) || "itemLogoMore".equals(type)) {
            Category c = category(restId, categoryId);
            JsonObject item = item(c, itemId);
            if (item == null) throw new BackendServer.ApiError(0, "Item not found");
            if ("itemLogo".equals(type)) {
                item.addProperty("photo", url);
            } else {
                JsonArray more = item.has("morePhotos") && item.get("morePhotos").isJsonArray()
                        ? item.getAsJsonArray("morePhotos") : new JsonArray();
                JsonObject slot = null;
                for (JsonElement e : more) {
                    if (!photoId.isEmpty() && photoId.equals(strOf(e.getAsJsonObject(), "_id"))) {
                        slot = e.getAsJsonObject();
                    }
                }
                if (slot == null) {
                    if (more.size() >= 3) throw new BackendServer.ApiError(0, "An item has up to 3 more photos");
                    slot = new JsonObject();
                    slot.addProperty("_id", st.newId());
                    more.add(slot);
                }
                slot.addProperty("photo", url);
                item.add("morePhotos", more);
            }
            itemData.add(item.deepCopy());
            shows = strOf(item, "name");
        } else if ("restLogo".equals(type)) {
            st.places.get(restId).restLogo = url;
        } else if ("restCoverLogo".equals(type)) {
            st.places.get(restId).restCoverLogo = url;
        } else {
            throw new BackendServer.ApiError(0, "Unknown photo type");
        }
        reply.add("itemData", itemData);
        placePhotos.computeIfAbsent(restId, k -> new ArrayList<>()).add(new String[]{url, shows});
        return reply;
    }

    // ------------------------------------------------------------------- JSON

    private JsonObject menuListJson(String restId) {
        JsonObject o = new JsonObject();
        o.addProperty("maxAllowedMenu", MAX_MENUS);
        JsonArray list = new JsonArray();
        for (Menu m : menusOf(restId)) list.add(menuJson(m));
        o.add("menuList", list);
        return o;
    }

    private JsonObject menuJson(Menu m) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("isActive", m.active);
        o.addProperty("childrenCounts", categoriesOf(m.id).size());
        return o;
    }

    private JsonObject categoryJson(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("menuId", c.menuId);
        if (c.photo != null) o.addProperty("photo", c.photo);
        if (c.libraryType != null) o.addProperty("libraryType", c.libraryType);
        o.addProperty("childrenCounts", c.items.size());
        o.addProperty("isActive", c.active);
        JsonArray subs = new JsonArray();
        for (String name : c.subCategories) {
            JsonObject s = new JsonObject();
            s.addProperty("name", name);
            subs.add(s);
        }
        o.add("subCategories", subs);
        o.addProperty("categoryType", c.categoryType);
        o.addProperty("categoryMinScore", c.minScore);
        o.addProperty("categoryMaxScore", c.maxScore);
        return o;
    }

    private JsonObject categoryLimitJson(Menu m, boolean withList) {
        List<Category> own = categoriesOf(m.id);
        JsonObject o = new JsonObject();
        o.addProperty("maxAllowedCategory", Math.max(0, MAX_CATEGORIES_PER_MENU - own.size()));
        o.addProperty("maxPhotos", uploadsLeft(m.restId));
        if (withList) {
            JsonArray list = new JsonArray();
            for (Category c : own) list.add(categoryJson(c));
            o.add("categoryList", list);
        }
        return o;
    }

    private JsonObject limitSettings(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("maxAllowedItem", itemsLeft(c));
        o.addProperty("maxPhotos", uploadsLeft(c.restId));
        return o;
    }

    private JsonObject page(List<String[]> found, BackendServer.Request req) {
        int page = Math.max(1, parseInt(req.query("page"), 1));
        int limit = Math.max(1, parseInt(req.query("limit"), PAGE_LIMIT));
        JsonArray images = new JsonArray();
        int from = (page - 1) * limit;
        for (int i = from; i < Math.min(found.size(), from + limit); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("photo", found.get(i)[0]);
            image.addProperty("keyword", found.get(i)[1]);
            images.add(image);
        }
        JsonObject o = new JsonObject();
        o.add("images", images);
        o.addProperty("nextPage", from + limit < found.size() ? page + 1 : 0);
        return o;
    }

    private JsonArray iconUrls(String prefix, String[] names) {
        JsonArray urls = new JsonArray();
        for (String name : names) urls.add(fileUrl(prefix + "-" + name + ".png"));
        return urls;
    }

    private String fileUrl(String fileName) {
        return server.baseUrl().replaceFirst("/api/$", "/files/") + fileName;
    }

    // -------------------------------------------------------------- pictures

    /** Draws the library's pictures, the icons, and makes the default option sets. */
    private void drawPictures() {
        for (String[] kind : LIBRARY) {
            for (int i = 1; i < kind.length; i++) {
                String file = "lib-" + kind[0].toLowerCase(Locale.US) + "-" + kind[i].replace(' ', '-') + ".png";
                files.put(file, new StoredFile(png(kind[i]), "image/png"));
                library.add(new LibraryImage(kind[0], kind[i], file));
            }
        }
        for (String name : ITEM_ICONS) files.put("icon-" + name + ".png", new StoredFile(png(name), "image/png"));
        for (String name : VEG_ICONS) files.put("veg-" + name + ".png", new StoredFile(png(name), "image/png"));
        for (String name : PEPPER_ICONS)
            files.put("pepper-" + name + ".png", new StoredFile(png(name), "image/png"));
        for (String[] set : OPTION_SETS) {
            JsonObject category = new JsonObject();
            category.addProperty("_id", st.newId());
            category.addProperty("categoryShabName", set[0]);
            category.addProperty("categorySellerName", set[0]);
            JsonArray items = new JsonArray();
            for (int i = 1; i < set.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", st.newId());
                item.addProperty("name", set[i]);
                items.add(item);
            }
            category.add("items", items);
            optionSets.add(category);
        }
    }

    /** A 32x32 PNG: a colour of its own for each name, with a lighter diagonal band. */
    public static byte[] png(String name) {
        int size = 32;
        int hash = name.hashCode();
        int r = 64 + (hash & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < size; x++) {
                boolean band = Math.abs(x - y) < 4;
                raw.write(band ? Math.min(255, r + 100) : r);
                raw.write(band ? Math.min(255, g + 100) : g);
                raw.write(band ? Math.min(255, b + 100) : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) packed.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(8); // bit depth
        header.write(2); // RGB
        header.write(0);
        header.write(0);
        header.write(0);
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, t.length);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/files/", "");
        StoredFile f;
        synchronized (this) {
            f = "GET".equals(ex.getRequestMethod()) ? files.get(name) : null;
        }
        byte[] body = f == null ? "Not found".getBytes(StandardCharsets.UTF_8) : f.bytes;
        ex.getResponseHeaders().set("Content-Type", f == null ? "text/plain" : f.contentType);
        ex.sendResponseHeaders(f == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------- parsing

    /** Splits a multipart/form-data body into its parts (name -> bytes) and the files' names. */
    private static void parseMultipart(BackendServer.Request req, Map<String, byte[]> parts,
                                       Map<String, String> fileNames) throws BackendServer.ApiError {
        String type = req.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (!type.toLowerCase(Locale.US).startsWith("multipart/") || at < 0)
            throw new BackendServer.ApiError(0, "Send the photo as a multipart form");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the split.
        String body = new String(req.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            if (part.startsWith("--") || part.trim().isEmpty()) continue;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) continue;
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            String fileName = attribute(headers, "filename");
            if (fileName != null) fileNames.put(name, fileName);
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] b = parts.get(name);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    private static String extension(String fileName) {
        if (fileName == null) return ".jpg";
        String lower = fileName.toLowerCase(Locale.US);
        return lower.endsWith(".png") ? ".png" : lower.endsWith(".webp") ? ".webp" : ".jpg";
    }

    private static String contentType(String fileName) {
        return fileName.endsWith(".png") ? "image/png" : fileName.endsWith(".webp") ? "image/webp" : "image/jpeg";
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String strOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        try {
            return p.isNumber() ? p.getAsInt() : Integer.parseInt(p.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
