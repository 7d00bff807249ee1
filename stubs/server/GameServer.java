// Stand-in for the TimeDjinn game server, which can't be had here: a plain server that lets the app's code run.
// It is not the game: it keeps users, races and histories in memory, answers each request of the app
// (one a connection, fields separated by ';') from that state, and does not rebuild the game's own rules.
// Start it from the project's root with: java stubs/server/GameServer.java [races file]
// It listens on localhost port 5570; its races come from stubs/server/races.txt.

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    static class Race {
        String id, start, price;
        int seconds;
        String[] images;
        int finished;
    }

    static class Result {
        int time, place;
    }

    static class User {
        String id, login, email = "", phone = "", pass;
        Race race;
        boolean personal;
        long startedAt = -1;
        List<String> actions = new ArrayList<>();
        List<Result> history = new ArrayList<>();
    }

    final Map<String, Race> races = new LinkedHashMap<>();
    Race personalRace;
    final Map<String, User> users = new LinkedHashMap<>();

    GameServer(List<String> lines) {
        for (String line : lines) {
            String[] f = line.split(";");
            if (line.startsWith("#") || f.length < 4)
                continue;
            Race race = new Race();
            race.id = f[1];
            race.seconds = Integer.parseInt(f[3]);
            if (f[0].equals("prace")) {
                race.price = f[2];
                race.images = new String[]{f[4], f[5], f[6], f[7]};
                personalRace = race;
            } else {
                race.start = f[2];
                races.put(race.id, race);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer game = new GameServer(Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/server/races.txt")));
        try (ServerSocket server = new ServerSocket(5570, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Game server stand-in listening on localhost:5570");
            while (true) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    byte[] bytes = new byte[1024];
                    int length = in.read(bytes);
                    if (length <= 0)
                        continue;
                    String request = new String(bytes, 0, length, StandardCharsets.UTF_8);
                    String response = game.answer(request);
                    System.out.println(request + " -> " + response);
                    s.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    System.out.println("connection lost: " + e.getMessage());
                }
            }
        }
    }

    synchronized String answer(String request) {
        String[] f = (request + " ").split(";");
        for (int i = 0; i < f.length; i++)
            f[i] = f[i].trim();
        settle(System.currentTimeMillis());
        switch (f[0]) {
            case "register": return register(field(f, 1), field(f, 2));
            case "login": return login(field(f, 1), field(f, 2));
        }
        User user = users.get(field(f, 1));
        if (user == null)
            return "msg;Пользователь не найден;";
        switch (f[0]) {
            case "getuser":
                return "success;" + user.login + ";" + user.email + ";" + user.phone + ";" + user.pass + ";";
            case "setuser":
                if (field(f, 2).isEmpty())
                    return "msg;Введите логин;";
                user.login = field(f, 2);
                user.email = field(f, 3);
                user.phone = field(f, 4);
                user.pass = field(f, 5);
                return "success;";
            case "getraces":
                StringBuilder list = new StringBuilder("success;");
                for (Race race : races.values())
                    list.append("->").append(race.id).append(";").append(race.start).append(";");
                return list.toString();
            case "getraceinfo":
                Race info = races.get(field(f, 2));
                return info == null ? "msg;Гонка не найдена;" : "success;" + info.seconds + ";";
            case "acceptrace":
                Race accepted = races.get(field(f, 2));
                if (accepted == null)
                    return "msg;Гонка не найдена;";
                take(user, accepted, false);
                return "success;";
            case "getprace":
                Race p = personalRace;
                return "success;" + p.id + ";" + p.price + ";" + p.seconds + ";" + String.join(";", p.images) + ";";
            case "acceptprace":
                if (personalRace == null || !personalRace.id.equals(field(f, 2)))
                    return "msg;Гонка не найдена;";
                take(user, personalRace, true);
                return "success;";
            case "getcurrentrace":
                if (user.race == null)
                    return "success;0;0;0;";
                return "success;" + (user.personal ? "1" : "0") + ";" + user.race.id + ";" + (user.startedAt >= 0 ? "1" : "0") + ";"
                        + (user.personal ? String.join(";", user.race.images) + ";" : "");
            case "startrace":
                if (user.race == null)
                    return "msg;Вы не участвуете в гонке;";
                if (user.startedAt < 0)
                    user.startedAt = System.currentTimeMillis();
                return "success;";
            case "getusertime":
                if (user.race == null || user.startedAt < 0)
                    return "success;0;0;";
                return "success;" + left(user) + ";1;";
            case "sendaction":
                user.actions.add(field(f, 2));
                return "success;";
            case "getracestatus":
                if (user.history.isEmpty())
                    return "msg;Нет завершенных гонок;";
                Result last = user.history.get(user.history.size() - 1);
                return "success;" + (last.place == 1 ? "1" : "0") + ";" + last.time + ";" + last.place + ";";
            case "getracers":
                StringBuilder racers = new StringBuilder("success;");
                for (User racer : users.values())
                    if (user.race != null && racer.race == user.race)
                        racers.append("->").append(racer.login).append(" ").append(left(racer)).append(" сек");
                return racers.toString();
            case "getracehistory":
                return history(user, null);
            case "getracehistorywinner":
                return history(user, field(f, 2).equals("1"));
            default:
                return "msg;Неизвестный запрос;";
        }
    }

    static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    String register(String login, String pass) {
        if (login.isEmpty() || pass.isEmpty())
            return "msg;Введите логин и пароль;";
        for (User user : users.values())
            if (user.login.equals(login))
                return "msg;Логин уже занят;";
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.login = login;
        user.pass = pass;
        users.put(user.id, user);
        return "success;";
    }

    String login(String login, String pass) {
        for (User user : users.values())
            if (user.login.equals(login) && user.pass.equals(pass))
                return "success;" + user.id + ";";
        return "msg;Неверный логин или пароль;";
    }

    /** Seconds left in the user's race: all of them until it starts. */
    static long left(User user) {
        return user.startedAt < 0 ? user.race.seconds : user.race.seconds - (System.currentTimeMillis() - user.startedAt) / 1000;
    }

    void take(User user, Race race, boolean personal) {
        user.race = race;
        user.personal = personal;
        user.startedAt = -1;
        user.actions.clear();
    }

    /** Races that are over go into their racers' histories, places in the order that they finished. */
    void settle(long now) {
        List<User> done = new ArrayList<>();
        for (User user : users.values())
            if (user.race != null && user.startedAt >= 0 && user.startedAt + user.race.seconds * 1000L <= now)
                done.add(user);
        done.sort(Comparator.comparingLong(u -> u.startedAt + u.race.seconds * 1000L));
        for (User user : done) {
            Result result = new Result();
            result.time = user.race.seconds;
            result.place = ++user.race.finished;
            user.history.add(result);
            user.race = null;
        }
    }

    String history(User user, Boolean winner) {
        StringBuilder list = new StringBuilder("success;");
        for (Result result : user.history)
            if (winner == null || winner == (result.place == 1))
                list.append("->").append(result.time).append(";").append(result.place).append(";");
        return list.toString();
    }
}
