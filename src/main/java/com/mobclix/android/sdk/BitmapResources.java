/*
 * Builds two icon Bitmaps from Base64 text embedded in the class, decoding each only on its first
 * request and caching it in a static field. Both getters are static synchronized, so they share
 * the class lock. Concurrent first calls therefore decode once and return the same object.
 */
package com.mobclix.android.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import net.iharder.Base64;

public final class BitmapResources {
	/**
	 * Null until getLargeIcon decodes successfully; once set, it is shared by every caller in the
	 * process.
	 */
	private static Bitmap largeIcon;
	/**
	 * Null until getSmallIcon decodes successfully; it is cached separately from largeIcon.
	 */
	private static Bitmap smallIcon;
    private static Bitmap cachedIcon = null;
	
	/**
	 * Returns the cached bitmap, or null when decoding failed. A later call retries, because the
	 * null check runs again each time.
	 */
	static synchronized Bitmap getLargeIcon() {
		if (largeIcon == null) {
			try {
                // Base64.decode reports malformed input with an IOException, which the catch below
                // handles.
                byte[] icon = Base64
                        .decode("iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAYAAAA6/NlyAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RTg5QkJFQTkxNkFEMTFFMEIzNzk4NDE0QTY2MzlERkQiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RTg5QkJFQUExNkFEMTFFMEIzNzk4NDE0QTY2MzlERkQiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDowRTI4NjE5QTE2QTgxMUUwQjM3OTg0MTRBNjYzOURGRCIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFODlCQkVBODE2QUQxMUUwQjM3OTg0MTRBNjYzOURGRCIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pl737P0AAAjUSURBVHja5JtdaBRXFMdnZncn7iYmcbXVVhPcBitSQ0klkZKo2EYhxPpRrUEEW1/ysEH70iB9KKTYFxECBemDT/ZBUIpgxC+aYEwasTWkUgyIhRBJLKgl0ZiPzX7MTu9Jz40nx5nd2WSTXcjAYbKbmXv+v7nnfp07q5qmqSymwy3/UFU1neWqNt/ZOTHRrL5PyyEr1j1PkPC3hn9rBNYK2mQWx+/j8wHvTiOoSuDg7MIzNQ7NQakZeDYZvJkpYA4qIaW5vV5v7tatW7dUVVVt3rBhw/vFxcWrN27cuF7XdQ/cGIlEor29vY8GBgb+efjw4d9dXV1/dHZ2/hYKhcbFv2MIbRD4uYNDbKfYcakEEh6YLswrbKmwZcLerq6uPnTx4sXro6OjoVgsZqZicA/cC2VAWVjmUvSho08tSZ9gz5kisHTiQsc5wvKEFYK48vLyzzo6OrpThbQzKAvKRPBC9JWDvl2pQM8GWBYua9UnLF/YW4FA4GNRKzfSBcoNygYf4At9+khtO4KWnKqETTIsqawzAkfQDpds3779EyHoJ7/fX2B14/37941r164Zoq0aoq2a4hyfmJiYcurz+VTRpjXRtuHsqq2tdZWVlbmsyhkeHh6pq6sLtre33xIfJ4VFSTuPJxjaZgxLTmqYtlcZwsuFrQ4Gg9+Hw2HDqlbOnDkT2bFjx4S47lUqBvfAvVZlgi/wCb5RAw1xLVFNOw1pGsYUdk1zc/PPVqIuXboUPXDgQMqg3KAMKMvKB/gGDRbQtuHtBNgOtqihoeEHKyFNTU3huYJygzKtfIEG0OIU2imwCzuHXFmzos1+xcN4aGgofuTIkVC6YaVB2eCDhzdoITWdi1pdswGW7daDPSKMhatFT1n9/PnzEQ5bUVExPl+w0sAHhwYtoAnb9DLU6rFqz06AITyWCIPe9x1h61paWn7joTWfNWtV09w/aAJtqLEANbtTAZa1q2PbgLEvsH///saFaLOzadOgDTSi1jzUPqOWkwG7cSq3DNvIB2I87aNOLly4EF1oWGngm2oBbaARtS5D7W4rYC3JPHlqciHmtdtLS0vfoxeKoSGSqUU89w3aQCOGsyfRfFuzKE9jc2Xv0aNHP6cXnDp1KnLv3j0jU8DgGzTQ71Cjl821NSs4u+EInlSOWOIV7t69u5JecPv27YzB2mkAjaAVgT12w5OWJJxzxHp2syhIp3Pj1tbWWKaBQQNokZ9BI2glwJZhrdmEs6xhXSzeP6IXwEIgWxJyXAtq1UkNvxHWidrwVA2LVUwJX/1kCzDXglppSCdtwxoLaU9JScm79IK+vr54tgBzLajVw0I6YQ3zNa++atWqQnrB06dPsyaRzbWgVp310qqTTmu6Lefl5S2hN4jFe9Yk1bkW1OpiGVPbTktlOStXmvPWC7m54GI5LzVRSFPTxsbGwvQCn8+XNWRcC2pNmPjXkuSvVNFOXrF2omYLMNeCWtVEaVzNQU/4L+sJtWwB5lq4VsVmzLXb2JrKBPb29j6h/7TLKmbi4FpQq5koi6kl29i6e/duH70AUqnZAsy1oNa4BYclML1A7ufE2tvbe0OhUJQ+1W3btmUcGjTQGgaNoJXtSb0BrdmEsty9M2Bj68aNGw+ps507d2Z8uOIaQCNuwvHNN1tghQAb+KRgzRk5d+7c7/SiEydO6BUVFRmrZfANGuh3qDGCxnckbNuwfCox3MoAi1y/fv3PBw8ePKMXHjt2zJMpYO4btIFGhI2SbRi+xWrZS8sajmIBsI8zefLkyVZ60aFDhzxNTU05Cw0LPsE3/Q61TaJJaEN58y2CGUk8OWADRKFM3kH/IOwLeLA3b97sy7Y0LWgCbahxG0nmyezH1CTEbveQbq3I7VA/pj9Xrl27dn1PT8/XBQUF0zU7MjJi1tTUhOY7xwXt9sqVK94VK1aoxHd406ZNPz5+/PiR+AhNDiYew/iAYGURxtA2JafdxEOGNNwANQi935goeLCuru4XwzCmOwIBr4oe0iue/ry1aSgbfFBY0ABaQBNoQ40h1Bwlw5JtSPMkPLxmsFL5P6tfIaxG2JfCvgkGg79mejPt+PHjbaAFNdWgxnWoeSlPxqeciBe2Rdg+YfXCvm1ubu7J4HZpD2hALftQm6NEvOOtFphkCftU2EFhQWHfNTQ03AqHw/EF3BCPg0/wjRoOoqYyxeFWi90rD/zFFZ/y+uUVeILL0fxC4Ifnz5+v9fv9OXaJtpaWlpgYK+OQg4JXHljiTYNVT2lpqbZnzx53glcewocPH77W2tr6F3ZMQ2gvhL3Edkw7qhlteJozAfCMhDxCQ9sowJ7bj/CFgUCg+PTp09V79+4NzEendfny5f7Gxsa2/v7+AYR7gdBgI8JGCWyUzaMdAfOE3tQek/L6fawCCYtn+JxfXl5eIsC3VlVVrUwHaFdX1zMB2tnd3d2HIT9CavQFfpY1O8kmHCbvnJ0AKywxT8M7H0ELJTA+jNzq6ur19fX1pbt27SrWdT2lhEEkEolfvXp14OzZsw/a2toe4XAzSoBf4vkVC+MoWTgoswFOBO1FaAmeT4DhO3j9wJsnjsrKymKxlFsj2qq/qKgoT7TVQjYPfjk4ODgm2vZwR0fHkzt37gyMiYOO/wT4FQEdsxh3LWFTAeY5Lgq9BGs7l4DmEWAfXpOjvH73Qho96PuUEQSYxJobJ3ASfJyEcNgijC3z5qm8PmySRYXdMjKKAkIoxodR4CXAHpY+VViyIUqAQ6SscQI5QWrVahmYdJPA6ULeJLWhWGRG+DTUSzo5nVgi4AixEHmAIbISCpNhJ0YeuqI4fLs2lcyFiUINVsNxVjsyHHVWu1bbH1aREiE1GCYWIddQDY5hUwWm0PEEYRkmG1oeBpsI2GCJhyhbzMcsUjcpwc4GmDswWA5MCnYRSCtY1SKPRqENxf4F8VmBzgU4GXhMSfwTAKu0kpOfAMwJNB3AduAKaeuKMrcfeZg2fjIKbCfIIGeVTWTs7jWTlDnnQ11sP9TSlEV2LDrg/wQYAGmKLfNoL5F9AAAAAElFTkSuQmCC");
                // BitmapFactory returns null when the bytes are not a decodable image. That leaves
                // the cache empty without any exception.
                largeIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            } catch (IOException ioe) {
                // Keeps the field null, so the next call decodes again instead of caching a
                // failure.
                largeIcon = null;
            }
		}
		// Callers get the shared instance, not a copy, so recycling it would affect every other
		// user.
		return largeIcon;
	}
	
	/**
	 * Uses the same lazy, class-locked pattern as getLargeIcon, with its own embedded data and
	 * cache field.
	 */
	static synchronized Bitmap getSmallIcon() {
		if (smallIcon == null) {
			try {
                byte[] icon = Base64
                        .decode("iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAYAAACNiR0NAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6QzcwNDQ2MkUxNkIzMTFFMEIzNzk4NDE0QTY2MzlERkQiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6OEY2MzVCNUUxNkI1MTFFMEIzNzk4NDE0QTY2MzlERkQiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpDNzA0NDYyQzE2QjMxMUUwQjM3OTg0MTRBNjYzOURGRCIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpDNzA0NDYyRDE2QjMxMUUwQjM3OTg0MTRBNjYzOURGRCIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PpctnZsAAAEHSURBVHjapJVNCsIwEEabLgo9gyAUhILgSij0GHbjGVx5Kg+QldYLuHIlCG69hBSUOFNmtI1JM9gP3qYZXn/4mihjTESZAkvgBlwjWeZADpyBe3sFhcAGaMw3OyChNRcJzXAacrTCiSXj7D3ShNbsoGOGAyvjjy31yThrHCrMcFgakmFKvrMODNbEUDR/QyQV3D30FmlXOEb6kdnCf6Q9mUvI0logq20ZEjva/wKU4C9RNNuPsLTSnkZjZE7pWNmPVFrsIyEqdiGshqRSRUz7oC8HoAIeREXXfMnwCTPgKSltoPzoyHloa+2J2iPrSrW1F6IjUtYRUNL2fxEeAQs6Bk58BLwFGADq0qHqQfMzFwAAAABJRU5ErkJggg==");
                // A null result here also leaves smallIcon empty for a retry on the next call.
                smallIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            } catch (IOException ioe) {
                smallIcon = null;
            }
		}
		// Returns null whenever either decode step failed, so callers must check before drawing.
		return smallIcon;
	}

}
